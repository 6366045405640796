/*
 * Escape nodes, one for each LLVM value kind (i1, i8, i16, i32, i64, float, double, pointer,
 * void). Each takes a value plus an LLVMInteropType.Structured and forwards both to the matching
 * case method of LLVMDataEscapeNode, chosen by the value's runtime class. Every node keeps an int
 * state_0_: bit 0 marks AOT preparation, and the higher bits record which cases have been seen.
 * The execute methods run a fast path over the recorded bits. On a miss they drop to the
 * interpreter and call executeAndSpecialize, which adds the bit for the matching case or throws
 * UnsupportedSpecializationException. The i64, double and pointer nodes specialize under the node
 * lock, with volatile state and child nodes; the pointer node also keeps small per-receiver
 * library caches. Each node has a shared Uncached variant that re-tests every case on each call
 * and refuses adoption.
 */
package com.oracle.truffle.llvm.runtime.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupport;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupportFactory;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMDataEscapeNode.class)
public final class LLVMDataEscapeNodeFactory {

    /**
     * Resolved once and shared by every pointer escape node. create(receiver) yields a library
     * bound to one kind of receiver, used by the per-node caches. getUncached() and
     * getUncached(receiver) serve the fallback and Uncached paths.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> L_L_V_M_AS_FOREIGN_LIBRARY_ = LibraryFactory.resolve(LLVMAsForeignLibrary.class);

    /**
     * i1 escape node: it accepts only a Boolean, so it has a single case. state_0_ uses just two
     * bits: 0b1 for AOT preparation and 0b10 for the boolean case.
     */
    @GeneratedBy(LLVMDataEscapeNode.LLVMI1DataEscapeNode.class)
    public static final class LLVMI1DataEscapeNodeGen extends LLVMDataEscapeNode.LLVMI1DataEscapeNode implements GenerateAOT.Provider {

        /**
         * One stateless instance serves every caller of getUncached(), since the Uncached class
         * holds no specialization state.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0 is set only between prepareForAOT and the next executeAndSpecialize; bit 1 records
         * that a Boolean has been escaped. CompilationFinal lets compiled code fold these bits to
         * constants, so state changes happen on the interpreted slow path.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMI1DataEscapeNodeGen() {
        }

        /**
         * Reads the state once into a local, so every test in this call sees the same bits even if
         * another call specializes meanwhile.
         */
        @Override
        public Object executeWithType(Object arg0Value, LLVMInteropType.Structured arg1Value
) {
            int state_0 = state_0_;
            // A prepared node is sent to executeAndSpecialize on its first interpreted call, where
            // resetAOT_ clears the pre-activated bits and only the case really taken is recorded.
            // In compiled code inInterpreter() is false and this test disappears.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-prepared-aot */) {
                return executeAndSpecialize(arg0Value, arg1Value);
            }
            // Fast path, taken only once a Boolean has been recorded; any other argument falls
            // through to the miss even when the bit is set.
            if ((state_0 & 0b10)/* is-state_0 escapingPrimitive(boolean, LLVMInteropType.Structured) */ != 0) {
                if (arg0Value instanceof Boolean) {
                    boolean arg0Value_ = (boolean)arg0Value;
                    return LLVMDataEscapeNode.LLVMI1DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                }
            }
            // Miss: compiled code assumed the old bits, so it is discarded before state_0_
            // changes, and execution continues in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * If bit 0 is set, resetAOT_ zeroes the whole state first: prepared 0b11 becomes 0, then
         * 0b10 once a Boolean arrives. No lock is taken, and the only change is one OR into
         * state_0_. Any other argument, null included, fails the instanceof test and ends in
         * UnsupportedSpecializationException carrying both arguments and no child nodes.
         */
        private boolean executeAndSpecialize(Object arg0Value, LLVMInteropType.Structured arg1Value) { if ((state_0_ & 0b1) != 0 /* reset-aot */) { this.resetAOT_(); }
            int state_0 = state_0_;
            if (arg0Value instanceof Boolean) {
                boolean arg0Value_ = (boolean)arg0Value;
                this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 escapingPrimitive(boolean, LLVMInteropType.Structured) */;
                return LLVMDataEscapeNode.LLVMI1DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
        }

        /**
         * Cost comes from the case bit alone; bit 0 is ignored. With no case seen the node is
         * UNINITIALIZED, and with the boolean case seen it is MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b10) == 0 /* only-active escapingPrimitive(boolean, LLVMInteropType.Structured) */) {
              return NodeCost.UNINITIALIZED;
            } else {
              return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * ORing 0b11 sets the AOT flag and pre-activates the boolean case, so code compiled ahead
         * of time already contains the fast path. A repeat call returns early once bit 0 is set.
         * When the node can be adopted, the assertion requires the caller to hold the AST lock.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-prepared-aot */) {
                return;
            }
            this.state_0_ = state_0 = state_0 | 0b11;
        }

        /**
         * Undoes preparation by zeroing all bits, so the case enabled by prepareForAOT does not
         * stay active unless it is seen again. With bit 0 clear it returns at once, keeping
         * ordinary specializations.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-prepared-aot */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * A new node starts with state 0 and reports UNINITIALIZED until its first execution.
         */
        public static LLVMDataEscapeNode.LLVMI1DataEscapeNode create() {
            return new LLVMI1DataEscapeNodeGen();
        }

        /**
         * The returned node works without being adopted into a tree.
         */
        public static LLVMDataEscapeNode.LLVMI1DataEscapeNode getUncached() {
            return UNCACHED;
        }

        /**
         * Tree-less form: no state is kept, the argument type is re-tested on every call, the body
         * runs behind a TruffleBoundary, and isAdoptable is false. getCost is fixed at
         * MEGAMORPHIC.
         */
        @GeneratedBy(LLVMDataEscapeNode.LLVMI1DataEscapeNode.class)
        private static final class Uncached extends LLVMDataEscapeNode.LLVMI1DataEscapeNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object executeWithType(Object arg0Value, LLVMInteropType.Structured arg1Value) 
 {
                if (arg0Value instanceof Boolean) {
                    boolean arg0Value_ = (boolean)arg0Value;
                    return LLVMDataEscapeNode.LLVMI1DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                }
                // Same rejection as the specializing node: anything but a Boolean throws with both
                // arguments.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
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

    /**
     * i8 escape node, built like the i1 node with Byte as its one accepted type and the same
     * two-bit state layout.
     */
    @GeneratedBy(LLVMDataEscapeNode.LLVMI8DataEscapeNode.class)
    public static final class LLVMI8DataEscapeNodeGen extends LLVMDataEscapeNode.LLVMI8DataEscapeNode implements GenerateAOT.Provider {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0 marks AOT preparation; bit 1 (0b10) is set once a Byte has been escaped.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMI8DataEscapeNodeGen() {
        }

        @Override
        public Object executeWithType(Object arg0Value, LLVMInteropType.Structured arg1Value
) {
            int state_0 = state_0_;
            // A prepared node goes straight to the slow path on its first interpreted call, so the
            // prepared bits are reset before real use.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-prepared-aot */) {
                return executeAndSpecialize(arg0Value, arg1Value);
            }
            if ((state_0 & 0b10)/* is-state_0 escapingPrimitive(byte, LLVMInteropType.Structured) */ != 0) {
                if (arg0Value instanceof Byte) {
                    byte arg0Value_ = (byte)arg0Value;
                    return LLVMDataEscapeNode.LLVMI8DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                }
            }
            // Miss path: this covers both a non-Byte argument and a node that has not yet seen a
            // Byte.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Declared as returning byte, so the case method's result is returned as a byte and boxed
         * by executeWithType. A Byte records bit 1; anything else throws.
         */
        private byte executeAndSpecialize(Object arg0Value, LLVMInteropType.Structured arg1Value) { if ((state_0_ & 0b1) != 0 /* reset-aot */) { this.resetAOT_(); }
            int state_0 = state_0_;
            if (arg0Value instanceof Byte) {
                byte arg0Value_ = (byte)arg0Value;
                this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 escapingPrimitive(byte, LLVMInteropType.Structured) */;
                return LLVMDataEscapeNode.LLVMI8DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
        }

        /**
         * Same rule as the i1 node: no case bit gives UNINITIALIZED, the byte bit gives
         * MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b10) == 0 /* only-active escapingPrimitive(byte, LLVMInteropType.Structured) */) {
              return NodeCost.UNINITIALIZED;
            } else {
              return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * 0b11 marks the node prepared and pre-activates the byte case; it returns early if
         * already prepared.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-prepared-aot */) {
                return;
            }
            this.state_0_ = state_0 = state_0 | 0b11;
        }

        /**
         * Clears every bit, but only when bit 0 shows the node was prepared.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-prepared-aot */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Returns a fresh, unspecialized node.
         */
        public static LLVMDataEscapeNode.LLVMI8DataEscapeNode create() {
            return new LLVMI8DataEscapeNodeGen();
        }

        public static LLVMDataEscapeNode.LLVMI8DataEscapeNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless form used without a tree; it re-checks for a Byte on every call behind a
         * TruffleBoundary.
         */
        @GeneratedBy(LLVMDataEscapeNode.LLVMI8DataEscapeNode.class)
        private static final class Uncached extends LLVMDataEscapeNode.LLVMI8DataEscapeNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object executeWithType(Object arg0Value, LLVMInteropType.Structured arg1Value) 
 {
                // The only accepted type; everything else falls through to the exception.
                if (arg0Value instanceof Byte) {
                    byte arg0Value_ = (byte)arg0Value;
                    return LLVMDataEscapeNode.LLVMI8DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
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

    /**
     * i16 escape node. Besides the Object-returning execute, it overrides executeWithTypeI16,
     * which hands back a short without boxing. Both entry points share one state word and one
     * executeAndSpecialize.
     */
    @GeneratedBy(LLVMDataEscapeNode.LLVMI16DataEscapeNode.class)
    public static final class LLVMI16DataEscapeNodeGen extends LLVMDataEscapeNode.LLVMI16DataEscapeNode implements GenerateAOT.Provider {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0 marks AOT preparation; bit 1 (0b10) is set once a Short has been escaped, and both
         * execute methods test it.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMI16DataEscapeNodeGen() {
        }

        @Override
        public Object executeWithType(Object arg0Value, LLVMInteropType.Structured arg1Value
) {
            int state_0 = state_0_;
            // A prepared node is re-specialized from scratch on its first interpreted call through
            // either entry point.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-prepared-aot */) {
                return executeAndSpecialize(arg0Value, arg1Value);
            }
            if ((state_0 & 0b10)/* is-state_0 escapingPrimitive(short, LLVMInteropType.Structured) */ != 0) {
                if (arg0Value instanceof Short) {
                    short arg0Value_ = (short)arg0Value;
                    return LLVMDataEscapeNode.LLVMI16DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Typed entry point: the same checks as executeWithType, but the short result is returned
         * directly, so callers that want a short avoid the Object round trip.
         */
        @Override
        public short executeWithTypeI16(Object arg0Value, LLVMInteropType.Structured arg1Value) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-prepared-aot */) {
                return executeAndSpecialize(arg0Value, arg1Value);
            }
            // Fast path, valid only after a Short has been recorded through either execute method.
            if ((state_0 & 0b10)/* is-state_0 escapingPrimitive(short, LLVMInteropType.Structured) */ != 0) {
                if (arg0Value instanceof Short) {
                    short arg0Value_ = (short)arg0Value;
                    return LLVMDataEscapeNode.LLVMI16DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                }
            }
            // On a miss, compiled code is invalidated before the slow path changes state_0_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Returns short, so it serves both callers: executeWithType boxes the value, while
         * executeWithTypeI16 returns it as is. A Short sets bit 1; any other argument throws.
         */
        private short executeAndSpecialize(Object arg0Value, LLVMInteropType.Structured arg1Value) { if ((state_0_ & 0b1) != 0 /* reset-aot */) { this.resetAOT_(); }
            int state_0 = state_0_;
            if (arg0Value instanceof Short) {
                short arg0Value_ = (short)arg0Value;
                this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 escapingPrimitive(short, LLVMInteropType.Structured) */;
                return LLVMDataEscapeNode.LLVMI16DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
        }

        /**
         * Cost follows the single case bit: UNINITIALIZED before a Short, MONOMORPHIC after.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b10) == 0 /* only-active escapingPrimitive(short, LLVMInteropType.Structured) */) {
              return NodeCost.UNINITIALIZED;
            } else {
              return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * 0b11 marks the node prepared and enables the short case ahead of time.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-prepared-aot */) {
                return;
            }
            this.state_0_ = state_0 = state_0 | 0b11;
        }

        /**
         * Resets the state to 0 only if the node was prepared, so later calls record real cases
         * only.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-prepared-aot */) {
                return;
            }
            this.state_0_ = 0;
        }

        public static LLVMDataEscapeNode.LLVMI16DataEscapeNode create() {
            return new LLVMI16DataEscapeNodeGen();
        }

        public static LLVMDataEscapeNode.LLVMI16DataEscapeNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless form with both entry points, each testing for a Short on every call.
         */
        @GeneratedBy(LLVMDataEscapeNode.LLVMI16DataEscapeNode.class)
        private static final class Uncached extends LLVMDataEscapeNode.LLVMI16DataEscapeNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object executeWithType(Object arg0Value, LLVMInteropType.Structured arg1Value) 
 {
                if (arg0Value instanceof Short) {
                    short arg0Value_ = (short)arg0Value;
                    return LLVMDataEscapeNode.LLVMI16DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
            }

            /**
             * Typed form without state: it returns the short result directly and throws for any
             * other type.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public short executeWithTypeI16(Object arg0Value, LLVMInteropType.Structured arg1Value) {
                if (arg0Value instanceof Short) {
                    short arg0Value_ = (short)arg0Value;
                    return LLVMDataEscapeNode.LLVMI16DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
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

    /**
     * i32 escape node that accepts either an Integer or a Float. Each has its own bit: 0b10 for
     * int and 0b100 for float, with bit 0 still the AOT flag.
     */
    @GeneratedBy(LLVMDataEscapeNode.LLVMI32DataEscapeNode.class)
    public static final class LLVMI32DataEscapeNodeGen extends LLVMDataEscapeNode.LLVMI32DataEscapeNode implements GenerateAOT.Provider {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Any mix of the two case bits can be set; both set means the node has seen both types.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMI32DataEscapeNodeGen() {
        }

        @Override
        public Object executeWithType(Object arg0Value, LLVMInteropType.Structured arg1Value
) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-prepared-aot */) {
                return executeAndSpecialize(arg0Value, arg1Value);
            }
            // Mask 0b110 tests both case bits at once, so a node that has seen neither type skips
            // straight to the miss path.
            if ((state_0 & 0b110)/* is-state_0 escapingPrimitive(int, LLVMInteropType.Structured) || escapingPrimitive(float, LLVMInteropType.Structured) */ != 0) {
                if ((state_0 & 0b10)/* is-state_0 escapingPrimitive(int, LLVMInteropType.Structured) */ != 0) {
                    if (arg0Value instanceof Integer) {
                        int arg0Value_ = (int)arg0Value;
                        return LLVMDataEscapeNode.LLVMI32DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                    }
                }
                // The float branch is reached only if the int branch did not return; the two types
                // never overlap, so the order only affects the cost of the checks.
                if ((state_0 & 0b100)/* is-state_0 escapingPrimitive(float, LLVMInteropType.Structured) */ != 0) {
                    if (arg0Value instanceof Float) {
                        float arg0Value_ = (float)arg0Value;
                        return LLVMDataEscapeNode.LLVMI32DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * int-returning entry point with the same checks; both cases' results are returned as int
         * without boxing.
         */
        @Override
        public int executeWithTypeI32(Object arg0Value, LLVMInteropType.Structured arg1Value) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-prepared-aot */) {
                return executeAndSpecialize(arg0Value, arg1Value);
            }
            if ((state_0 & 0b110)/* is-state_0 escapingPrimitive(int, LLVMInteropType.Structured) || escapingPrimitive(float, LLVMInteropType.Structured) */ != 0) {
                if ((state_0 & 0b10)/* is-state_0 escapingPrimitive(int, LLVMInteropType.Structured) */ != 0) {
                    if (arg0Value instanceof Integer) {
                        int arg0Value_ = (int)arg0Value;
                        return LLVMDataEscapeNode.LLVMI32DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                    }
                }
                if ((state_0 & 0b100)/* is-state_0 escapingPrimitive(float, LLVMInteropType.Structured) */ != 0) {
                    if (arg0Value instanceof Float) {
                        float arg0Value_ = (float)arg0Value;
                        return LLVMDataEscapeNode.LLVMI32DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                    }
                }
            }
            // Invalidation before specializing, as in the Object-returning entry point.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Integer is tested before Float. The int return type lets executeWithTypeI32 use this
         * method directly, with executeWithType boxing the result. Each case ORs in its own bit,
         * so an int followed by a float gives 0b110.
         */
        private int executeAndSpecialize(Object arg0Value, LLVMInteropType.Structured arg1Value) { if ((state_0_ & 0b1) != 0 /* reset-aot */) { this.resetAOT_(); }
            int state_0 = state_0_;
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int)arg0Value;
                this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 escapingPrimitive(int, LLVMInteropType.Structured) */;
                return LLVMDataEscapeNode.LLVMI32DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
            }
            if (arg0Value instanceof Float) {
                float arg0Value_ = (float)arg0Value;
                this.state_0_ = state_0 = state_0 | 0b100 /* add-state_0 escapingPrimitive(float, LLVMInteropType.Structured) */;
                return LLVMDataEscapeNode.LLVMI32DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
        }

        /**
         * x & (x - 1) clears the lowest set bit, so it is 0 exactly when one case bit is set. Int
         * only gives 0b010 & 0b001 = 0, which is MONOMORPHIC; int and float give 0b110 & 0b101 =
         * 0b100, which is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b110) == 0 /* only-active escapingPrimitive(int, LLVMInteropType.Structured) || escapingPrimitive(float, LLVMInteropType.Structured) */) {
              return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0b110) & ((state_0 & 0b110) - 0b1)) == 0 /* is-single-state_0 escapingPrimitive(int, LLVMInteropType.Structured) || escapingPrimitive(float, LLVMInteropType.Structured) */) {
              return NodeCost.MONOMORPHIC;
            } else {
              return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * 0b111 sets the AOT flag and pre-activates both the int and float cases.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-prepared-aot */) {
                return;
            }
            this.state_0_ = state_0 = state_0 | 0b111;
        }

        /**
         * Clears both case bits together with the AOT flag, but only if the node was prepared.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-prepared-aot */) {
                return;
            }
            this.state_0_ = 0;
        }

        public static LLVMDataEscapeNode.LLVMI32DataEscapeNode create() {
            return new LLVMI32DataEscapeNodeGen();
        }

        public static LLVMDataEscapeNode.LLVMI32DataEscapeNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless form that tests Integer then Float on every call.
         */
        @GeneratedBy(LLVMDataEscapeNode.LLVMI32DataEscapeNode.class)
        private static final class Uncached extends LLVMDataEscapeNode.LLVMI32DataEscapeNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object executeWithType(Object arg0Value, LLVMInteropType.Structured arg1Value) 
 {
                if (arg0Value instanceof Integer) {
                    int arg0Value_ = (int)arg0Value;
                    return LLVMDataEscapeNode.LLVMI32DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                }
                if (arg0Value instanceof Float) {
                    float arg0Value_ = (float)arg0Value;
                    return LLVMDataEscapeNode.LLVMI32DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
            }

            /**
             * Typed form that returns the int result without boxing; other types throw.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public int executeWithTypeI32(Object arg0Value, LLVMInteropType.Structured arg1Value) {
                if (arg0Value instanceof Integer) {
                    int arg0Value_ = (int)arg0Value;
                    return LLVMDataEscapeNode.LLVMI32DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                }
                if (arg0Value instanceof Float) {
                    float arg0Value_ = (float)arg0Value;
                    return LLVMDataEscapeNode.LLVMI32DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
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

    /**
     * i64 escape node with four cases, tested in this order: Long, Double, native pointer, managed
     * pointer. The managed-pointer case hands the value to a nested pointer escape node held as a
     * child. Because specializing can create and insert that node, this node specializes under the
     * node lock and keeps its state in a volatile field.
     */
    @GeneratedBy(LLVMDataEscapeNode.LLVMI64DataEscapeNode.class)
    public static final class LLVMI64DataEscapeNodeGen extends LLVMDataEscapeNode.LLVMI64DataEscapeNode implements GenerateAOT.Provider {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bits: 0 AOT, 1 long (0b10), 2 double (0b100), 3 native pointer (0b1000), 4 managed
         * pointer (0b10000). Volatile, because executeAndSpecialize writes it under the lock while
         * other threads read it on the fast path.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        /**
         * Inserted on the first managed pointer or by prepareForAOT. The fast path reads it only
         * after seeing bit 4, which is written after the child.
         */
        @Node.Child private LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapingPointer_pointerDataEscapeNode_;

        private LLVMI64DataEscapeNodeGen() {
        }

        @Override
        public Object executeWithType(Object arg0Value, LLVMInteropType.Structured arg1Value
) {
            // One read of the volatile state per call keeps all tests consistent.
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-prepared-aot */) {
                return executeAndSpecialize(arg0Value, arg1Value);
            }
            // 0b11110 covers all four case bits; a node with none set goes straight to the miss.
            if ((state_0 & 0b11110)/* is-state_0 escapingPrimitive(long, LLVMInteropType.Structured) || escapingPrimitive(double, LLVMInteropType.Structured) || escapingNativePointer(LLVMNativePointer, LLVMInteropType.Structured) || escapingPointer(LLVMManagedPointer, LLVMInteropType.Structured, LLVMPointerDataEscapeNode) */ != 0) {
                if ((state_0 & 0b10)/* is-state_0 escapingPrimitive(long, LLVMInteropType.Structured) */ != 0) {
                    if (arg0Value instanceof Long) {
                        long arg0Value_ = (long)arg0Value;
                        return LLVMDataEscapeNode.LLVMI64DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                    }
                }
                if ((state_0 & 0b100/* is-state_0 escapingPrimitive(double, LLVMInteropType.Structured) */) != 0) {
                    if (arg0Value instanceof Double) {
                        double arg0Value_ = (double)arg0Value;
                        return LLVMDataEscapeNode.LLVMI64DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                    }
                }
                // LLVMTypes decides whether the value counts as a native or a managed pointer; the
                // two are separate cases with separate bits.
                if ((state_0 & 0b1000)/* is-state_0 escapingNativePointer(LLVMNativePointer, LLVMInteropType.Structured) */ != 0) {
                    if (LLVMTypes.isNativePointer(arg0Value)) {
                        LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                        return LLVMDataEscapeNode.LLVMI64DataEscapeNode.escapingNativePointer(arg0Value_, arg1Value);
                    }
                }
                if ((state_0 & 0b10000)/* is-state_0 escapingPointer(LLVMManagedPointer, LLVMInteropType.Structured, LLVMPointerDataEscapeNode) */ != 0) {
                    if (LLVMTypes.isManagedPointer(arg0Value)) {
                        LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                        // Passes the child pointer node, which the managed-pointer case method
                        // uses to escape the value further.
                        return LLVMDataEscapeNode.LLVMI64DataEscapeNode.escapingPointer(arg0Value_, arg1Value, this.escapingPointer_pointerDataEscapeNode_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * long-returning entry point. Once the managed-pointer case is active, every call is
         * routed through executeWithType and the Object result is unboxed with a (long) cast, so
         * that path's result must be a Long. Without that bit, the three other cases return a long
         * directly.
         */
        @Override
        public long executeWithTypeI64(Object arg0Value, LLVMInteropType.Structured arg1Value) {
            int state_0 = state_0_;
            // Tested first, so a prepared node (prepareForAOT also sets bit 4) takes the
            // executeWithType route as well, where the AOT reset is applied.
            if ((state_0 & 0b10000) != 0 /* is-state_0 escapingPointer(LLVMManagedPointer, LLVMInteropType.Structured, LLVMPointerDataEscapeNode) */) {
                return (long) executeWithType(arg0Value, arg1Value);
            }
            // Reached only while bit 4 is clear; the shared slow path returns Object, so its
            // result is unboxed.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-prepared-aot */) {
                return (long) executeAndSpecialize(arg0Value, arg1Value);
            }
            // Only the three cases that yield a long directly are tested here; bit 4 was handled
            // above.
            if ((state_0 & 0b1110)/* is-state_0 escapingPrimitive(long, LLVMInteropType.Structured) || escapingPrimitive(double, LLVMInteropType.Structured) || escapingNativePointer(LLVMNativePointer, LLVMInteropType.Structured) */ != 0) {
                if ((state_0 & 0b10)/* is-state_0 escapingPrimitive(long, LLVMInteropType.Structured) */ != 0) {
                    if (arg0Value instanceof Long) {
                        long arg0Value_ = (long)arg0Value;
                        return LLVMDataEscapeNode.LLVMI64DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                    }
                }
                if ((state_0 & 0b100/* is-state_0 escapingPrimitive(double, LLVMInteropType.Structured) */) != 0) {
                    if (arg0Value instanceof Double) {
                        double arg0Value_ = (double)arg0Value;
                        return LLVMDataEscapeNode.LLVMI64DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                    }
                }
                if ((state_0 & 0b1000)/* is-state_0 escapingNativePointer(LLVMNativePointer, LLVMInteropType.Structured) */ != 0) {
                    if (LLVMTypes.isNativePointer(arg0Value)) {
                        LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                        return LLVMDataEscapeNode.LLVMI64DataEscapeNode.escapingNativePointer(arg0Value_, arg1Value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // The slow path is shared with executeWithType and returns Object, hence the unboxing
            // cast.
            return (long) executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * The node lock is held for the whole decision, so two threads cannot both insert the
         * child or interleave state writes. Each case records its bit and releases the lock before
         * calling its case method, so the escaping work runs unlocked. hasLock tells the finally
         * block whether the lock is still held, which happens only when no case matched and the
         * exception is thrown.
         */
        private Object executeAndSpecialize(Object arg0Value, LLVMInteropType.Structured arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // The reset happens under the lock, so clearing the prepared bits and recording
                // the first real case appear together to other threads.
                if ((state_0_ & 0b1) != 0 /* reset-aot */) { this.resetAOT_(); }
                int state_0 = state_0_;
                if (arg0Value instanceof Long) {
                    long arg0Value_ = (long)arg0Value;
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 escapingPrimitive(long, LLVMInteropType.Structured) */;
                    // Released before the case method runs; hasLock = false stops the finally
                    // block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return LLVMDataEscapeNode.LLVMI64DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                }
                if (arg0Value instanceof Double) {
                    double arg0Value_ = (double)arg0Value;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-state_0 escapingPrimitive(double, LLVMInteropType.Structured) */;
                    lock.unlock();
                    hasLock = false;
                    return LLVMDataEscapeNode.LLVMI64DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                }
                if (LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-state_0 escapingNativePointer(LLVMNativePointer, LLVMInteropType.Structured) */;
                    lock.unlock();
                    hasLock = false;
                    return LLVMDataEscapeNode.LLVMI64DataEscapeNode.escapingNativePointer(arg0Value_, arg1Value);
                }
                // The child is created and inserted before bit 4 is set, so a fast-path reader
                // that sees the bit also finds the child.
                if (LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    // insert adopts the new node under this one. If a reset cleared bit 4 and a
                    // managed pointer arrives again, a fresh child replaces the old one.
                    this.escapingPointer_pointerDataEscapeNode_ = super.insert((LLVMDataEscapeNode.LLVMPointerDataEscapeNode)(LLVMPointerDataEscapeNodeGen.create()));
                    this.state_0_ = state_0 = state_0 | 0b10000 /* add-state_0 escapingPointer(LLVMManagedPointer, LLVMInteropType.Structured, LLVMPointerDataEscapeNode) */;
                    lock.unlock();
                    hasLock = false;
                    return LLVMDataEscapeNode.LLVMI64DataEscapeNode.escapingPointer(arg0Value_, arg1Value, this.escapingPointer_pointerDataEscapeNode_);
                }
                // No case matched; the lock is still held here and is released by the finally
                // block.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same single-bit test over the four case bits, e.g. long and native pointer (0b1010)
         * gives POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b11110) == 0 /* only-active escapingPrimitive(long, LLVMInteropType.Structured) || escapingPrimitive(double, LLVMInteropType.Structured) || escapingNativePointer(LLVMNativePointer, LLVMInteropType.Structured) || escapingPointer(LLVMManagedPointer, LLVMInteropType.Structured, LLVMPointerDataEscapeNode) */) {
              return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0b11110) & ((state_0 & 0b11110) - 0b1)) == 0 /* is-single-state_0 escapingPrimitive(long, LLVMInteropType.Structured) || escapingPrimitive(double, LLVMInteropType.Structured) || escapingNativePointer(LLVMNativePointer, LLVMInteropType.Structured) || escapingPointer(LLVMManagedPointer, LLVMInteropType.Structured, LLVMPointerDataEscapeNode) */) {
              return NodeCost.MONOMORPHIC;
            } else {
              return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Besides setting all five bits (0b11111), this creates the child pointer node and
         * prepares it too, because compiled code for the managed-pointer case calls into it. The
         * child is prepared before this node's state is written.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-prepared-aot */) {
                return;
            }
            // The child is needed before the managed-pointer bit is pre-activated below.
            this.escapingPointer_pointerDataEscapeNode_ = super.insert((LLVMDataEscapeNode.LLVMPointerDataEscapeNode)(LLVMPointerDataEscapeNodeGen.create()));
            assert NodeUtil.assertRecursion(this.escapingPointer_pointerDataEscapeNode_, 1);
            ((GenerateAOT.Provider) this.escapingPointer_pointerDataEscapeNode_).prepareForAOT(language, root);
            // All four cases plus the AOT flag, so executeWithTypeI64 on a prepared node takes its
            // bit-4 route.
            this.state_0_ = state_0 = state_0 | 0b11111;
        }

        /**
         * Clears the bits only; the child node stays in place and is replaced if the
         * managed-pointer case is specialized again.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-prepared-aot */) {
                return;
            }
            this.state_0_ = 0;
        }

        public static LLVMDataEscapeNode.LLVMI64DataEscapeNode create() {
            return new LLVMI64DataEscapeNodeGen();
        }

        public static LLVMDataEscapeNode.LLVMI64DataEscapeNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless form. Its managed-pointer case uses the pointer node's shared uncached
         * instance instead of a child.
         */
        @GeneratedBy(LLVMDataEscapeNode.LLVMI64DataEscapeNode.class)
        private static final class Uncached extends LLVMDataEscapeNode.LLVMI64DataEscapeNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object executeWithType(Object arg0Value, LLVMInteropType.Structured arg1Value) 
 {
                if (arg0Value instanceof Long) {
                    long arg0Value_ = (long)arg0Value;
                    return LLVMDataEscapeNode.LLVMI64DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                }
                if (arg0Value instanceof Double) {
                    double arg0Value_ = (double)arg0Value;
                    return LLVMDataEscapeNode.LLVMI64DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                }
                if (LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    return LLVMDataEscapeNode.LLVMI64DataEscapeNode.escapingNativePointer(arg0Value_, arg1Value);
                }
                // The uncached pointer escape node stands in for the child, so no node is inserted
                // here.
                if (LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    return LLVMDataEscapeNode.LLVMI64DataEscapeNode.escapingPointer(arg0Value_, arg1Value, LLVMPointerDataEscapeNodeGen.getUncached());
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
            }

            /**
             * Typed form without state: the primitive and native-pointer cases return a long
             * directly.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public long executeWithTypeI64(Object arg0Value, LLVMInteropType.Structured arg1Value) 
 {
                if (arg0Value instanceof Long) {
                    long arg0Value_ = (long)arg0Value;
                    return LLVMDataEscapeNode.LLVMI64DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                }
                if (arg0Value instanceof Double) {
                    double arg0Value_ = (double)arg0Value;
                    return LLVMDataEscapeNode.LLVMI64DataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                }
                if (LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    return LLVMDataEscapeNode.LLVMI64DataEscapeNode.escapingNativePointer(arg0Value_, arg1Value);
                }
                if (LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    // The managed-pointer result is cast to Long and then unboxed to the long
                    // return type.
                    return (Long) LLVMDataEscapeNode.LLVMI64DataEscapeNode.escapingPointer(arg0Value_, arg1Value, LLVMPointerDataEscapeNodeGen.getUncached());
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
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

    /**
     * float escape node, the mirror of the i32 node: Float is tested first with bit 0b10, Integer
     * second with bit 0b100, and bit 0 is the AOT flag. Specialization takes no lock and only ORs
     * one bit.
     */
    @GeneratedBy(LLVMDataEscapeNode.LLVMFloatDataEscapeNode.class)
    public static final class LLVMFloatDataEscapeNodeGen extends LLVMDataEscapeNode.LLVMFloatDataEscapeNode implements GenerateAOT.Provider {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Any mix of the two case bits can be set, e.g. 0b110 after both a Float and an Integer.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMFloatDataEscapeNodeGen() {
        }

        @Override
        public Object executeWithType(Object arg0Value, LLVMInteropType.Structured arg1Value
) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-prepared-aot */) {
                return executeAndSpecialize(arg0Value, arg1Value);
            }
            // Mask 0b110 skips both branches when neither type has been seen.
            if ((state_0 & 0b110)/* is-state_0 escapingPrimitive(float, LLVMInteropType.Structured) || escapingPrimitive(int, LLVMInteropType.Structured) */ != 0) {
                if ((state_0 & 0b10)/* is-state_0 escapingPrimitive(float, LLVMInteropType.Structured) */ != 0) {
                    if (arg0Value instanceof Float) {
                        float arg0Value_ = (float)arg0Value;
                        return LLVMDataEscapeNode.LLVMFloatDataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                    }
                }
                if ((state_0 & 0b100)/* is-state_0 escapingPrimitive(int, LLVMInteropType.Structured) */ != 0) {
                    if (arg0Value instanceof Integer) {
                        int arg0Value_ = (int)arg0Value;
                        return LLVMDataEscapeNode.LLVMFloatDataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Float before Integer. The float return type means both case results are returned as
         * float, which executeWithType boxes.
         */
        private float executeAndSpecialize(Object arg0Value, LLVMInteropType.Structured arg1Value) { if ((state_0_ & 0b1) != 0 /* reset-aot */) { this.resetAOT_(); }
            int state_0 = state_0_;
            if (arg0Value instanceof Float) {
                float arg0Value_ = (float)arg0Value;
                this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 escapingPrimitive(float, LLVMInteropType.Structured) */;
                return LLVMDataEscapeNode.LLVMFloatDataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
            }
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int)arg0Value;
                this.state_0_ = state_0 = state_0 | 0b100 /* add-state_0 escapingPrimitive(int, LLVMInteropType.Structured) */;
                return LLVMDataEscapeNode.LLVMFloatDataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
        }

        /**
         * Zero case bits gives UNINITIALIZED, one gives MONOMORPHIC, and both give POLYMORPHIC,
         * using the x & (x - 1) test.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b110) == 0 /* only-active escapingPrimitive(float, LLVMInteropType.Structured) || escapingPrimitive(int, LLVMInteropType.Structured) */) {
              return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0b110) & ((state_0 & 0b110) - 0b1)) == 0 /* is-single-state_0 escapingPrimitive(float, LLVMInteropType.Structured) || escapingPrimitive(int, LLVMInteropType.Structured) */) {
              return NodeCost.MONOMORPHIC;
            } else {
              return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * 0b111 pre-activates the float and int cases together with the AOT flag.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-prepared-aot */) {
                return;
            }
            this.state_0_ = state_0 = state_0 | 0b111;
        }

        /**
         * Zeroes the state only for a prepared node.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-prepared-aot */) {
                return;
            }
            this.state_0_ = 0;
        }

        public static LLVMDataEscapeNode.LLVMFloatDataEscapeNode create() {
            return new LLVMFloatDataEscapeNodeGen();
        }

        public static LLVMDataEscapeNode.LLVMFloatDataEscapeNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless form testing Float then Integer on each call.
         */
        @GeneratedBy(LLVMDataEscapeNode.LLVMFloatDataEscapeNode.class)
        private static final class Uncached extends LLVMDataEscapeNode.LLVMFloatDataEscapeNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object executeWithType(Object arg0Value, LLVMInteropType.Structured arg1Value) 
 {
                if (arg0Value instanceof Float) {
                    float arg0Value_ = (float)arg0Value;
                    return LLVMDataEscapeNode.LLVMFloatDataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                }
                if (arg0Value instanceof Integer) {
                    int arg0Value_ = (int)arg0Value;
                    return LLVMDataEscapeNode.LLVMFloatDataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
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

    /**
     * double escape node. A Double goes to escapingPrimitive, a Long to escapingLong, and any
     * other value to escapingPointer, which uses a ToNativePointerNode child. escapingPointer has
     * no type guard, so once active it takes every argument the earlier branches miss, and it
     * permanently replaces escapingLong.
     */
    @GeneratedBy(LLVMDataEscapeNode.LLVMDoubleDataEscapeNode.class)
    public static final class LLVMDoubleDataEscapeNodeGen extends LLVMDataEscapeNode.LLVMDoubleDataEscapeNode implements GenerateAOT.Provider {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bits: 0 AOT, 1 double (0b10), 2 long (0b100), 3 pointer fallback (0b1000). Volatile
         * because specialization writes happen under the lock while the fast path reads without
         * it.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        /**
         * Bit 0 set means escapingLong is excluded: escapingPointer has replaced it, and only
         * resetAOT_ makes escapingLong eligible again.
         */
        @CompilerDirectives.CompilationFinal private volatile int exclude_;
        /**
         * Created on the switch to escapingPointer; it is written before bit 3, so a reader seeing
         * the bit finds the child.
         */
        @Node.Child private LLVMNativePointerSupport.ToNativePointerNode escapingPointer_toNativePointer_;

        private LLVMDoubleDataEscapeNodeGen() {
        }

        @Override
        public Object executeWithType(Object arg0Value, LLVMInteropType.Structured arg1Value
) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-prepared-aot */) {
                return executeAndSpecialize(arg0Value, arg1Value);
            }
            // Mask 0b1110 covers all three case bits.
            if ((state_0 & 0b1110)/* is-state_0 escapingPrimitive(double, LLVMInteropType.Structured) || escapingLong(long, LLVMInteropType.Structured) || escapingPointer(Object, LLVMInteropType.Structured, ToNativePointerNode) */ != 0) {
                if ((state_0 & 0b10)/* is-state_0 escapingPrimitive(double, LLVMInteropType.Structured) */ != 0) {
                    if (arg0Value instanceof Double) {
                        double arg0Value_ = (double)arg0Value;
                        return LLVMDataEscapeNode.LLVMDoubleDataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                    }
                }
                // Bit 2 is cleared when the pointer fallback is added, so after that switch this
                // branch never fires.
                if ((state_0 & 0b100)/* is-state_0 escapingLong(long, LLVMInteropType.Structured) */ != 0) {
                    if (arg0Value instanceof Long) {
                        long arg0Value_ = (long)arg0Value;
                        return LLVMDataEscapeNode.LLVMDoubleDataEscapeNode.escapingLong(arg0Value_, arg1Value);
                    }
                }
                // No type check: escapingPointer accepts any Object, including Long values once
                // escapingLong has been excluded.
                if ((state_0 & 0b1000/* is-state_0 escapingPointer(Object, LLVMInteropType.Structured, ToNativePointerNode) */) != 0) {
                    return LLVMDataEscapeNode.LLVMDoubleDataEscapeNode.escapingPointer(arg0Value, arg1Value, this.escapingPointer_toNativePointer_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Specializes under the node lock and releases it before calling the case method. No
         * argument is rejected here: the else branch catches everything that is not a Double and
         * not a Long still served by escapingLong. The double return type means each case's result
         * is returned as a double.
         */
        private double executeAndSpecialize(Object arg0Value, LLVMInteropType.Structured arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0_ & 0b1) != 0 /* reset-aot */) { this.resetAOT_(); }
                int state_0 = state_0_;
                // Excluded cases are read from a local copy taken under the lock, so later writes
                // in this call update both copies.
                int exclude = exclude_;
                if (arg0Value instanceof Double) {
                    double arg0Value_ = (double)arg0Value;
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 escapingPrimitive(double, LLVMInteropType.Structured) */;
                    lock.unlock();
                    hasLock = false;
                    return LLVMDataEscapeNode.LLVMDoubleDataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                }
                // The exclusion is tested before the type, so after the switch a Long also takes
                // the else branch.
                if (((exclude) & 0b1) == 0 /* is-not-exclude escapingLong(long, LLVMInteropType.Structured) */ && (arg0Value instanceof Long)) {
                    long arg0Value_ = (long)arg0Value;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-state_0 escapingLong(long, LLVMInteropType.Structured) */;
                    lock.unlock();
                    hasLock = false;
                    return LLVMDataEscapeNode.LLVMDoubleDataEscapeNode.escapingLong(arg0Value_, arg1Value);
                } else {
                    // Sequence of the switch: insert the child, set exclude bit 0, then clear the
                    // long bit and set the pointer bit.
                    this.escapingPointer_toNativePointer_ = super.insert((LLVMNativePointerSupport.ToNativePointerNode)(LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create()));
                    this.exclude_ = exclude = (exclude) | (0b1) /* add-exclude escapingLong(long, LLVMInteropType.Structured) */;
                    // Worked example: state 0b110 (double and long seen) becomes (0b110 & ~0b100)
                    // | 0b1000 = 0b1010, leaving the double and pointer cases.
                    this.state_0_ = state_0 = ((state_0) & ~(0b100)) | (0b1000);
                    lock.unlock();
                    hasLock = false;
                    return LLVMDataEscapeNode.LLVMDoubleDataEscapeNode.escapingPointer(arg0Value, arg1Value, this.escapingPointer_toNativePointer_);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Single-bit test over the three case bits; e.g. 0b1010 after the switch is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1110) == 0 /* only-active escapingPrimitive(double, LLVMInteropType.Structured) || escapingLong(long, LLVMInteropType.Structured) || escapingPointer(Object, LLVMInteropType.Structured, ToNativePointerNode) */) {
              return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0b1110) & ((state_0 & 0b1110) - 0b1)) == 0 /* is-single-state_0 escapingPrimitive(double, LLVMInteropType.Structured) || escapingLong(long, LLVMInteropType.Structured) || escapingPointer(Object, LLVMInteropType.Structured, ToNativePointerNode) */) {
              return NodeCost.MONOMORPHIC;
            } else {
              return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Pre-activates only the double and long cases (0b111). The pointer fallback is not
         * prepared and no child is created, so a non-numeric argument still takes the slow path.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-prepared-aot */) {
                return;
            }
            this.state_0_ = state_0 = state_0 | 0b111;
        }

        /**
         * Also clears exclude_, so after preparation escapingLong can be chosen again for Long
         * values.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-prepared-aot */) {
                return;
            }
            this.state_0_ = 0;
            this.exclude_ = 0;
        }

        public static LLVMDataEscapeNode.LLVMDoubleDataEscapeNode create() {
            return new LLVMDoubleDataEscapeNodeGen();
        }

        public static LLVMDataEscapeNode.LLVMDoubleDataEscapeNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless form with no escapingLong case: every non-Double argument, Long included, goes
         * to escapingPointer with the uncached ToNativePointerNode.
         */
        @GeneratedBy(LLVMDataEscapeNode.LLVMDoubleDataEscapeNode.class)
        private static final class Uncached extends LLVMDataEscapeNode.LLVMDoubleDataEscapeNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object executeWithType(Object arg0Value, LLVMInteropType.Structured arg1Value) 
 {
                if (arg0Value instanceof Double) {
                    double arg0Value_ = (double)arg0Value;
                    return LLVMDataEscapeNode.LLVMDoubleDataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                }
                // Catch-all with no rejection path, matching the specializing node's fallback.
                return LLVMDataEscapeNode.LLVMDoubleDataEscapeNode.escapingPointer(arg0Value, arg1Value, LLVMNativePointerSupportFactory.ToNativePointerNodeGen.getUncached());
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

    /**
     * Pointer escape node with seven cases, tried on the slow path in this order: String,
     * LLVMInteropType, foreign non-pointer values, LLVM pointers the library does not report as
     * foreign, Long and Double. The foreign and managed cases each have two forms: a cached form
     * holding receiver-bound libraries in a short list, and an uncached form using the shared
     * uncached library. The cached form is excluded for good once a foreign or managed receiver
     * cannot be served by it.
     */
    @GeneratedBy(LLVMDataEscapeNode.LLVMPointerDataEscapeNode.class)
    public static final class LLVMPointerDataEscapeNodeGen extends LLVMDataEscapeNode.LLVMPointerDataEscapeNode implements GenerateAOT.Provider {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bits: 0 AOT, 1 String (0b10), 2 LLVMInteropType (0b100), 3 cached foreign (0b1000), 4
         * uncached foreign (0b10000), 5 cached managed (0b100000), 6 uncached managed (0b1000000),
         * 7 Long (0b10000000), 8 Double (0b100000000). Mask 0b111111110 covers all case bits.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        /**
         * Bit 0 excludes the cached foreign form and bit 1 the cached managed form, once their
         * uncached forms have taken over.
         */
        @CompilerDirectives.CompilationFinal private volatile int exclude_;
        /**
         * Head of a singly linked list of cached foreign entries, newest first; set to null when
         * the uncached foreign form takes over.
         */
        @Node.Child private EscapingForeignNonPointer0Data escapingForeignNonPointer0_cache;
        /**
         * Head of the cached managed entries, built and dropped the same way as the foreign list.
         */
        @Node.Child private EscapingManaged0Data escapingManaged0_cache;
        /**
         * Profile for the uncached managed form only; cached entries carry their own profiles.
         */
        @CompilerDirectives.CompilationFinal private ConditionProfile escapingManaged1_typedProfile_;

        private LLVMPointerDataEscapeNodeGen() {
        }

        /**
         * ExplodeLoop lets the compiler unroll the walks over the cache lists, which grow only
         * while fewer than three entries are walked.
         */
        @Override
        @ExplodeLoop
        public Object executeWithType(Object arg0Value, LLVMInteropType.Structured arg1Value
) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-prepared-aot */) {
                return executeAndSpecialize(arg0Value, arg1Value);
            }
            // Mask over all case bits; an unspecialized node goes straight to the miss path.
            if ((state_0 & 0b111111110)/* is-state_0 escapingString(String, LLVMInteropType.Structured) || escapingType(LLVMInteropType, LLVMInteropType.Structured) || escapingForeignNonPointer(Object, LLVMInteropType.Structured, LLVMAsForeignLibrary) || escapingForeignNonPointer(Object, LLVMInteropType.Structured, LLVMAsForeignLibrary) || escapingManaged(LLVMPointer, LLVMInteropType.Structured, LLVMAsForeignLibrary, ConditionProfile) || escapingPrimitive(long, LLVMInteropType.Structured) || escapingPrimitive(double, LLVMInteropType.Structured) */ != 0) {
                if ((state_0 & 0b10)/* is-state_0 escapingString(String, LLVMInteropType.Structured) */ != 0) {
                    if (arg0Value instanceof String) {
                        String arg0Value_ = (String)arg0Value;
                        return LLVMDataEscapeNode.LLVMPointerDataEscapeNode.escapingString(arg0Value_, arg1Value);
                    }
                }
                if ((state_0 & 0b100)/* is-state_0 escapingType(LLVMInteropType, LLVMInteropType.Structured) */ != 0) {
                    if (arg0Value instanceof LLVMInteropType) {
                        LLVMInteropType arg0Value_ = (LLVMInteropType)arg0Value;
                        return LLVMDataEscapeNode.LLVMPointerDataEscapeNode.escapingType(arg0Value_, arg1Value);
                    }
                }
                // 0b11000 tests the cached and uncached foreign forms together.
                if ((state_0 & 0b11000)/* is-state_0 escapingForeignNonPointer(Object, LLVMInteropType.Structured, LLVMAsForeignLibrary) || escapingForeignNonPointer(Object, LLVMInteropType.Structured, LLVMAsForeignLibrary) */ != 0) {
                    if ((state_0 & 0b1000)/* is-state_0 escapingForeignNonPointer(Object, LLVMInteropType.Structured, LLVMAsForeignLibrary) */ != 0) {
                        for (EscapingForeignNonPointer0Data s2_ = this.escapingForeignNonPointer0_cache; s2_ != null; s2_ = s2_.next_) {
                            // An entry serves the call only if its library accepts this receiver,
                            // isPrimitiveValue is false, and the library reports the value as
                            // foreign; otherwise the next entry is tried.
                            if ((s2_.foreigns_.accepts((arg0Value))) && (!isPrimitiveValue(arg0Value)) && s2_.foreigns_.isForeign(arg0Value)) {
                                return LLVMDataEscapeNode.LLVMPointerDataEscapeNode.escapingForeignNonPointer(arg0Value, arg1Value, s2_.foreigns_);
                            }
                        }
                    }
                    if ((state_0 & 0b10000)/* is-state_0 escapingForeignNonPointer(Object, LLVMInteropType.Structured, LLVMAsForeignLibrary) */ != 0) {
                        {
                            // The uncached library is called with this node set as the current
                            // encapsulating node, and the previous node is restored in finally
                            // even if the call throws.
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                // The same isPrimitiveValue guard as the cached form, applied
                                // before the library is consulted.
                                if (!isPrimitiveValue(arg0Value)) {
                                    LLVMAsForeignLibrary escapingForeignNonPointer1_foreigns__ = (LLVMAsForeignLibrary) L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached();
                                    if (escapingForeignNonPointer1_foreigns__.isForeign(arg0Value)) {
                                        // The case method runs in the boundary method below, which
                                        // keeps the uncached call out of compiled code.
                                        return escapingForeignNonPointer1Boundary(state_0, arg0Value, arg1Value);
                                    }
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
                // 0b1100000 tests both managed forms; both first need LLVMTypes to classify the
                // value as a pointer.
                if ((state_0 & 0b1100000)/* is-state_0 escapingManaged(LLVMPointer, LLVMInteropType.Structured, LLVMAsForeignLibrary, ConditionProfile) */ != 0) {
                    if (LLVMTypes.isPointer(arg0Value)) {
                        LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0Value);
                        if ((state_0 & 0b100000)/* is-state_0 escapingManaged(LLVMPointer, LLVMInteropType.Structured, LLVMAsForeignLibrary, ConditionProfile) */ != 0) {
                            for (EscapingManaged0Data s4_ = this.escapingManaged0_cache; s4_ != null; s4_ = s4_.next_) {
                                // The opposite condition to the foreign case: the entry's library
                                // must accept the pointer and report it as not foreign.
                                if ((s4_.foreigns_.accepts((arg0Value_))) && (!(s4_.foreigns_.isForeign(arg0Value_)))) {
                                    return LLVMDataEscapeNode.LLVMPointerDataEscapeNode.escapingManaged(arg0Value_, arg1Value, s4_.foreigns_, s4_.typedProfile_);
                                }
                            }
                        }
                        if ((state_0 & 0b1000000)/* is-state_0 escapingManaged(LLVMPointer, LLVMInteropType.Structured, LLVMAsForeignLibrary, ConditionProfile) */ != 0) {
                            {
                                // Uncached managed check, run with this node as the encapsulating
                                // node.
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    LLVMAsForeignLibrary escapingManaged1_foreigns__ = (LLVMAsForeignLibrary) L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached();
                                    if (!(escapingManaged1_foreigns__.isForeign(arg0Value_))) {
                                        return escapingManaged1Boundary(state_0, arg0Value_, arg1Value);
                                    }
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                        }
                    }
                }
                // Long and Double come last, after the foreign and pointer tests.
                if ((state_0 & 0b10000000)/* is-state_0 escapingPrimitive(long, LLVMInteropType.Structured) */ != 0) {
                    if (arg0Value instanceof Long) {
                        long arg0Value_ = (long)arg0Value;
                        return LLVMDataEscapeNode.LLVMPointerDataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                    }
                }
                if ((state_0 & 0b100000000)/* is-state_0 escapingPrimitive(double, LLVMInteropType.Structured) */ != 0) {
                    if (arg0Value instanceof Double) {
                        double arg0Value_ = (double)arg0Value;
                        return LLVMDataEscapeNode.LLVMPointerDataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                    }
                }
            }
            // No active case matched: discard compiled code and specialize under the lock.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Runs the uncached foreign case outside compiled code, fetching the uncached library
         * again inside the boundary.
         */
        @CompilerDirectives.TruffleBoundary
        private Object escapingForeignNonPointer1Boundary(int state_0, Object arg0Value, LLVMInteropType.Structured arg1Value) {
            LLVMAsForeignLibrary escapingForeignNonPointer1_foreigns__ = (LLVMAsForeignLibrary) L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached();
            return LLVMDataEscapeNode.LLVMPointerDataEscapeNode.escapingForeignNonPointer(arg0Value, arg1Value, escapingForeignNonPointer1_foreigns__);
        }

        /**
         * Runs the uncached managed case outside compiled code, using the node-level
         * escapingManaged1_typedProfile_ rather than a per-entry profile.
         */
        @CompilerDirectives.TruffleBoundary
        private Object escapingManaged1Boundary(int state_0, LLVMPointer arg0Value_, LLVMInteropType.Structured arg1Value) {
            LLVMAsForeignLibrary escapingManaged1_foreigns__ = (LLVMAsForeignLibrary) L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached();
            return LLVMDataEscapeNode.LLVMPointerDataEscapeNode.escapingManaged(arg0Value_, arg1Value, escapingManaged1_foreigns__, escapingManaged1_typedProfile_);
        }

        /**
         * Holds the lock while deciding. It snapshots the case bits, the exclude bits and the
         * number of cached entries before changing anything, so the inner finally can tell whether
         * this call widened an already specialized node. Each case that matches releases the lock
         * before calling its case method; only the final throw leaves the lock to the outer
         * finally.
         */
        private Object executeAndSpecialize(Object arg0Value, LLVMInteropType.Structured arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0_ & 0b1) != 0 /* reset-aot */) { this.resetAOT_(); }
                int state_0 = state_0_;
                int exclude = exclude_;
                // The snapshot is taken after any AOT reset, with bit 0 masked off, so it reflects
                // only real cases.
                int oldState_0 = state_0 & 0b111111110;
                int oldExclude = exclude;
                // Counts both cache lists before any entry is added.
                int oldCacheCount = countCaches();
                try {
                    if (arg0Value instanceof String) {
                        String arg0Value_ = (String)arg0Value;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 escapingString(String, LLVMInteropType.Structured) */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMDataEscapeNode.LLVMPointerDataEscapeNode.escapingString(arg0Value_, arg1Value);
                    }
                    if (arg0Value instanceof LLVMInteropType) {
                        LLVMInteropType arg0Value_ = (LLVMInteropType)arg0Value;
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-state_0 escapingType(LLVMInteropType, LLVMInteropType.Structured) */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMDataEscapeNode.LLVMPointerDataEscapeNode.escapingType(arg0Value_, arg1Value);
                    }
                    // The cached foreign form is attempted only while exclude bit 0 is clear.
                    // count2_ ends as the number of entries walked, which is the list length when
                    // nothing matched.
                    if (((exclude) & 0b1) == 0 /* is-not-exclude escapingForeignNonPointer(Object, LLVMInteropType.Structured, LLVMAsForeignLibrary) */) {
                        int count2_ = 0;
                        EscapingForeignNonPointer0Data s2_ = this.escapingForeignNonPointer0_cache;
                        if ((state_0 & 0b1000) != 0 /* is-state_0 escapingForeignNonPointer(Object, LLVMInteropType.Structured, LLVMAsForeignLibrary) */) {
                            // The list is walked again under the lock, since another thread may
                            // have added a matching entry after this call's fast path missed.
                            while (s2_ != null) {
                                if ((s2_.foreigns_.accepts((arg0Value))) && (!isPrimitiveValue(arg0Value)) && s2_.foreigns_.isForeign(arg0Value)) {
                                    break;
                                }
                                s2_ = s2_.next_;
                                count2_++;
                            }
                        }
                        // No entry matched, so one bound to this receiver may be added.
                        if (s2_ == null) {
                            if (!isPrimitiveValue(arg0Value)) {
                                {
                                    LLVMAsForeignLibrary foreigns__ = null;
                                    foreigns__ = super.insert((LLVMAsForeignLibrary) L_L_V_M_AS_FOREIGN_LIBRARY_.create(arg0Value));
                                    // An entry is added only if the receiver-bound library reports
                                    // the value as foreign and fewer than three entries were
                                    // walked. With three entries, count2_ is 3, nothing is added,
                                    // and control falls through to the uncached form.
                                    if (foreigns__.isForeign(arg0Value) && (count2_ < (3))) {
                                        // The new entry links to the current head and then becomes
                                        // the head.
                                        s2_ = super.insert(new EscapingForeignNonPointer0Data(escapingForeignNonPointer0_cache));
                                        s2_.foreigns_ = s2_.insertAccessor(foreigns__);
                                        // Orders the entry's field writes before the head is
                                        // published, so a thread walking the list never sees an
                                        // entry whose library is unset.
                                        MemoryFence.storeStore();
                                        this.escapingForeignNonPointer0_cache = s2_;
                                        this.state_0_ = state_0 = state_0 | 0b1000 /* add-state_0 escapingForeignNonPointer(Object, LLVMInteropType.Structured, LLVMAsForeignLibrary) */;
                                    }
                                }
                            }
                        }
                        // Either an existing entry matched or a new one was just added; in both
                        // cases its library serves the call.
                        if (s2_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return LLVMDataEscapeNode.LLVMPointerDataEscapeNode.escapingForeignNonPointer(arg0Value, arg1Value, s2_.foreigns_);
                        }
                    }
                    {
                        // Uncached foreign form, reached when the cached form is excluded, full,
                        // or found no entry. If the value is foreign here, the node switches for
                        // good: it sets exclude bit 0, drops the list and replaces bit 3 with bit
                        // 4, e.g. 0b1010 becomes 0b10010.
                        LLVMAsForeignLibrary escapingForeignNonPointer1_foreigns__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            if (!isPrimitiveValue(arg0Value)) {
                                escapingForeignNonPointer1_foreigns__ = (LLVMAsForeignLibrary) L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached();
                                if (escapingForeignNonPointer1_foreigns__.isForeign(arg0Value)) {
                                    // The exclusion is set before the list is cleared, so the
                                    // cached form is not rebuilt by a later call.
                                    this.exclude_ = exclude = (exclude) | (0b1) /* add-exclude escapingForeignNonPointer(Object, LLVMInteropType.Structured, LLVMAsForeignLibrary) */;
                                    this.escapingForeignNonPointer0_cache = null;
                                    this.state_0_ = state_0 = ((state_0) & ~(0b1000)) | (0b10000);
                                    lock.unlock();
                                    hasLock = false;
                                    return LLVMDataEscapeNode.LLVMPointerDataEscapeNode.escapingForeignNonPointer(arg0Value, arg1Value, escapingForeignNonPointer1_foreigns__);
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                    // Managed section, reached only by values that neither earlier case nor the
                    // foreign forms claimed.
                    if (LLVMTypes.isPointer(arg0Value)) {
                        LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0Value);
                        // Same cache scheme as the foreign case, guarded by exclude bit 1, with
                        // the opposite isForeign condition.
                        if (((exclude) & 0b10) == 0 /* is-not-exclude escapingManaged(LLVMPointer, LLVMInteropType.Structured, LLVMAsForeignLibrary, ConditionProfile) */) {
                            int count4_ = 0;
                            EscapingManaged0Data s4_ = this.escapingManaged0_cache;
                            if ((state_0 & 0b100000) != 0 /* is-state_0 escapingManaged(LLVMPointer, LLVMInteropType.Structured, LLVMAsForeignLibrary, ConditionProfile) */) {
                                while (s4_ != null) {
                                    if ((s4_.foreigns_.accepts((arg0Value_))) && (!(s4_.foreigns_.isForeign(arg0Value_)))) {
                                        break;
                                    }
                                    s4_ = s4_.next_;
                                    count4_++;
                                }
                            }
                            if (s4_ == null) {
                                {
                                    LLVMAsForeignLibrary foreigns__1 = null;
                                    foreigns__1 = super.insert((LLVMAsForeignLibrary) L_L_V_M_AS_FOREIGN_LIBRARY_.create(arg0Value_));
                                    // An entry is added only while fewer than three entries were
                                    // walked and the value is not foreign to the receiver-bound
                                    // library.
                                    if (!(foreigns__1.isForeign(arg0Value_)) && (count4_ < (3))) {
                                        // Each new entry also gets its own ConditionProfile,
                                        // assigned before the entry is published below.
                                        s4_ = super.insert(new EscapingManaged0Data(escapingManaged0_cache));
                                        s4_.foreigns_ = s4_.insertAccessor(foreigns__1);
                                        s4_.typedProfile_ = ConditionProfile.create();
                                        // Makes the entry's library and profile visible before the
                                        // head pointer that leads to them.
                                        MemoryFence.storeStore();
                                        this.escapingManaged0_cache = s4_;
                                        this.state_0_ = state_0 = state_0 | 0b100000 /* add-state_0 escapingManaged(LLVMPointer, LLVMInteropType.Structured, LLVMAsForeignLibrary, ConditionProfile) */;
                                    }
                                }
                            }
                            if (s4_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return LLVMDataEscapeNode.LLVMPointerDataEscapeNode.escapingManaged(arg0Value_, arg1Value, s4_.foreigns_, s4_.typedProfile_);
                            }
                        }
                        {
                            // Uncached managed form: it creates the node-level profile, sets
                            // exclude bit 1, clears the cached list and swaps bit 5 for bit 6, so
                            // 0b100000 becomes 0b1000000.
                            LLVMAsForeignLibrary escapingManaged1_foreigns__ = null;
                            EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                            Node prev_1 = encapsulating_1.set(this);
                            try {
                                escapingManaged1_foreigns__ = (LLVMAsForeignLibrary) L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached();
                                if (!(escapingManaged1_foreigns__.isForeign(arg0Value_))) {
                                    // Written before state_0_, so a reader that sees bit 6 through
                                    // the volatile state also sees the profile.
                                    this.escapingManaged1_typedProfile_ = ConditionProfile.create();
                                    this.exclude_ = exclude = (exclude) | (0b10) /* add-exclude escapingManaged(LLVMPointer, LLVMInteropType.Structured, LLVMAsForeignLibrary, ConditionProfile) */;
                                    this.escapingManaged0_cache = null;
                                    // Clears the cached-managed bit together with adding the
                                    // uncached one in a single write.
                                    this.state_0_ = state_0 = ((state_0) & ~(0b100000)) | (0b1000000);
                                    lock.unlock();
                                    hasLock = false;
                                    return LLVMDataEscapeNode.LLVMPointerDataEscapeNode.escapingManaged(arg0Value_, arg1Value, escapingManaged1_foreigns__, escapingManaged1_typedProfile_);
                                }
                            } finally {
                                encapsulating_1.set(prev_1);
                            }
                        }
                    }
                    // Reached only when none of the earlier cases returned.
                    if (arg0Value instanceof Long) {
                        long arg0Value_ = (long)arg0Value;
                        this.state_0_ = state_0 = state_0 | 0b10000000 /* add-state_0 escapingPrimitive(long, LLVMInteropType.Structured) */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMDataEscapeNode.LLVMPointerDataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                    }
                    if (arg0Value instanceof Double) {
                        double arg0Value_ = (double)arg0Value;
                        this.state_0_ = state_0 = state_0 | 0b100000000 /* add-state_0 escapingPrimitive(double, LLVMInteropType.Structured) */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMDataEscapeNode.LLVMPointerDataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                    }
                    // Nothing matched; the lock is still held here and is released by the outer
                    // finally.
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
                } finally {
                    // Runs after the chosen case method has returned or thrown. A node with no
                    // case or exclude bits before this call never reports, so only growth of an
                    // already specialized node counts.
                    if (oldState_0 != 0 || oldExclude != 0) {
                        checkForPolymorphicSpecialize(oldState_0, oldExclude, oldCacheCount);
                    }
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports a polymorphic specialization when the case bits or exclude bits differ from the
         * snapshot, or the cache holds more entries. For example, a String-only node (0b10) that
         * also caches a foreign entry (0b1010) reports, while a call served by an existing entry
         * changes nothing and stays silent.
         */
        private void checkForPolymorphicSpecialize(int oldState_0, int oldExclude, int oldCacheCount) {
            int newState_0 = state_0_ & 0b111111110;
            int newExclude = exclude_;
            if (((oldState_0 ^ newState_0) != 0 || (oldExclude ^ newExclude) != 0 || (oldCacheCount < this.countCaches()))) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * Sums the lengths of both cache lists; used both for the snapshot and for the comparison
         * afterwards.
         */
        private int countCaches() {
            int cacheCount = 0;
            for (EscapingForeignNonPointer0Data s2_ = this.escapingForeignNonPointer0_cache; s2_ != null; s2_ = s2_.next_) {
                cacheCount++;
            }
            for (EscapingManaged0Data s4_ = this.escapingManaged0_cache; s4_ != null; s4_ = s4_.next_) {
                cacheCount++;
            }
            return cacheCount;
        }

        /**
         * MONOMORPHIC needs exactly one case bit and at most one entry in each cache list. For
         * example, the cached foreign bit alone with two entries still yields POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b111111110) == 0 /* only-active escapingString(String, LLVMInteropType.Structured) || escapingType(LLVMInteropType, LLVMInteropType.Structured) || escapingForeignNonPointer(Object, LLVMInteropType.Structured, LLVMAsForeignLibrary) || escapingForeignNonPointer(Object, LLVMInteropType.Structured, LLVMAsForeignLibrary) || escapingManaged(LLVMPointer, LLVMInteropType.Structured, LLVMAsForeignLibrary, ConditionProfile) || escapingPrimitive(long, LLVMInteropType.Structured) || escapingPrimitive(double, LLVMInteropType.Structured) */) {
              return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0b111111110) & ((state_0 & 0b111111110) - 0b1)) == 0 /* is-single-state_0 escapingString(String, LLVMInteropType.Structured) || escapingType(LLVMInteropType, LLVMInteropType.Structured) || escapingForeignNonPointer(Object, LLVMInteropType.Structured, LLVMAsForeignLibrary) || escapingForeignNonPointer(Object, LLVMInteropType.Structured, LLVMAsForeignLibrary) || escapingManaged(LLVMPointer, LLVMInteropType.Structured, LLVMAsForeignLibrary, ConditionProfile) || escapingPrimitive(long, LLVMInteropType.Structured) || escapingPrimitive(double, LLVMInteropType.Structured) */) {
              // Reached only with a single active case; each list's length must be checked
              // separately, since each cache entry counts as a variant.
              EscapingForeignNonPointer0Data s2_ = this.escapingForeignNonPointer0_cache;
              EscapingManaged0Data s4_ = this.escapingManaged0_cache;
              if ((s2_ == null || s2_.next_ == null) && (s4_ == null || s4_.next_ == null)) {
                return NodeCost.MONOMORPHIC;
              }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * 0b110000111 pre-activates String, LLVMInteropType, Long and Double plus bit 0. The four
         * library-based case bits stay clear, so no cache lists are built ahead of time.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-prepared-aot */) {
                return;
            }
            this.state_0_ = state_0 = state_0 | 0b110000111;
        }

        /**
         * Clears both state and exclusions, which lets the cached library forms be chosen again;
         * the cache lists themselves are not touched here.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-prepared-aot */) {
                return;
            }
            this.state_0_ = 0;
            this.exclude_ = 0;
        }

        public static LLVMDataEscapeNode.LLVMPointerDataEscapeNode create() {
            return new LLVMPointerDataEscapeNodeGen();
        }

        public static LLVMDataEscapeNode.LLVMPointerDataEscapeNode getUncached() {
            return UNCACHED;
        }

        /**
         * One cached foreign entry. It is a Node so that its library is adopted under it and the
         * list hangs off the escape node as children; getCost returns NONE for it.
         */
        @GeneratedBy(LLVMDataEscapeNode.LLVMPointerDataEscapeNode.class)
        private static final class EscapingForeignNonPointer0Data extends Node {

            @Node.Child EscapingForeignNonPointer0Data next_;
            @Node.Child LLVMAsForeignLibrary foreigns_;

            EscapingForeignNonPointer0Data(EscapingForeignNonPointer0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                // Node.insert is protected; this wrapper lets the enclosing escape node adopt a
                // library under the entry.
                return super.insert(accessor);
            }
        }

        /**
         * Cached managed entry: like the foreign entry, plus its own ConditionProfile, so each
         * cached receiver kind is profiled separately.
         */
        @GeneratedBy(LLVMDataEscapeNode.LLVMPointerDataEscapeNode.class)
        private static final class EscapingManaged0Data extends Node {

            @Node.Child EscapingManaged0Data next_;
            @Node.Child LLVMAsForeignLibrary foreigns_;
            /**
             * Set once when the entry is built, before the entry is published.
             */
            @CompilerDirectives.CompilationFinal ConditionProfile typedProfile_;

            EscapingManaged0Data(EscapingManaged0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }
        }

        /**
         * Stateless form that tries the cases in the same order as the slow path, fetching an
         * uncached library per receiver on each call.
         */
        @GeneratedBy(LLVMDataEscapeNode.LLVMPointerDataEscapeNode.class)
        private static final class Uncached extends LLVMDataEscapeNode.LLVMPointerDataEscapeNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object executeWithType(Object arg0Value, LLVMInteropType.Structured arg1Value) 
 {
                if (arg0Value instanceof String) {
                    String arg0Value_ = (String)arg0Value;
                    return LLVMDataEscapeNode.LLVMPointerDataEscapeNode.escapingString(arg0Value_, arg1Value);
                }
                if (arg0Value instanceof LLVMInteropType) {
                    LLVMInteropType arg0Value_ = (LLVMInteropType)arg0Value;
                    return LLVMDataEscapeNode.LLVMPointerDataEscapeNode.escapingType(arg0Value_, arg1Value);
                }
                // Same guard order as the specializing node: isPrimitiveValue first, then the
                // receiver's uncached library.
                if (!isPrimitiveValue(arg0Value)) {
                    if (((LLVMAsForeignLibrary) L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached((arg0Value))).isForeign(arg0Value)) {
                        return LLVMDataEscapeNode.LLVMPointerDataEscapeNode.escapingForeignNonPointer(arg0Value, arg1Value, (LLVMAsForeignLibrary) L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached(arg0Value));
                    }
                }
                // Pointers that the library reports as foreign were already taken by the foreign
                // case above; this one needs isForeign to be false.
                if (LLVMTypes.isPointer(arg0Value)) {
                    LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0Value);
                    if (!(((LLVMAsForeignLibrary) L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached((arg0Value_))).isForeign(arg0Value_))) {
                        // The uncached ConditionProfile replaces the per-entry or node-level
                        // profiles of the specializing node.
                        return LLVMDataEscapeNode.LLVMPointerDataEscapeNode.escapingManaged(arg0Value_, arg1Value, (LLVMAsForeignLibrary) L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached(arg0Value_), ConditionProfile.getUncached());
                    }
                }
                if (arg0Value instanceof Long) {
                    long arg0Value_ = (long)arg0Value;
                    return LLVMDataEscapeNode.LLVMPointerDataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                }
                if (arg0Value instanceof Double) {
                    double arg0Value_ = (double)arg0Value;
                    return LLVMDataEscapeNode.LLVMPointerDataEscapeNode.escapingPrimitive(arg0Value_, arg1Value);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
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

    /**
     * void escape node. Its one case accepts any value LLVMTypes treats as a pointer and calls the
     * inherited instance method doVoid, not a static case method. Specialization takes no lock and
     * only ORs one bit.
     */
    @GeneratedBy(LLVMDataEscapeNode.LLVMVoidDataEscapeNode.class)
    public static final class LLVMVoidDataEscapeNodeGen extends LLVMDataEscapeNode.LLVMVoidDataEscapeNode implements GenerateAOT.Provider {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0 marks AOT preparation; bit 1 (0b10) is set once a pointer has been seen.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMVoidDataEscapeNodeGen() {
        }

        @Override
        public Object executeWithType(Object arg0Value, LLVMInteropType.Structured arg1Value
) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-prepared-aot */) {
                return executeAndSpecialize(arg0Value, arg1Value);
            }
            // Fast path, taken only after a pointer has been recorded; any other value falls to
            // the miss.
            if ((state_0 & 0b10)/* is-state_0 doVoid(LLVMPointer, LLVMInteropType.Structured) */ != 0) {
                if (LLVMTypes.isPointer(arg0Value)) {
                    LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0Value);
                    return doVoid(arg0Value_, arg1Value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * A prepared node is reset first. A pointer sets bit 1; anything else throws with both
         * arguments.
         */
        private Object executeAndSpecialize(Object arg0Value, LLVMInteropType.Structured arg1Value) { if ((state_0_ & 0b1) != 0 /* reset-aot */) { this.resetAOT_(); }
            int state_0 = state_0_;
            if (LLVMTypes.isPointer(arg0Value)) {
                LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0Value);
                this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doVoid(LLVMPointer, LLVMInteropType.Structured) */;
                return doVoid(arg0Value_, arg1Value);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
        }

        /**
         * UNINITIALIZED until a pointer is seen, MONOMORPHIC after.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b10) == 0 /* only-active doVoid(LLVMPointer, LLVMInteropType.Structured) */) {
              return NodeCost.UNINITIALIZED;
            } else {
              return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * 0b11 pre-activates the single doVoid case together with the AOT flag.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-prepared-aot */) {
                return;
            }
            this.state_0_ = state_0 = state_0 | 0b11;
        }

        /**
         * Zeroes the state only for a prepared node.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-prepared-aot */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Returns a fresh, unspecialized node.
         */
        public static LLVMDataEscapeNode.LLVMVoidDataEscapeNode create() {
            return new LLVMVoidDataEscapeNodeGen();
        }

        public static LLVMDataEscapeNode.LLVMVoidDataEscapeNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless form that re-checks for a pointer on every call behind a TruffleBoundary.
         */
        @GeneratedBy(LLVMDataEscapeNode.LLVMVoidDataEscapeNode.class)
        private static final class Uncached extends LLVMDataEscapeNode.LLVMVoidDataEscapeNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object executeWithType(Object arg0Value, LLVMInteropType.Structured arg1Value) 
 {
                // Only pointers are accepted; any other value reaches the exception below.
                if (LLVMTypes.isPointer(arg0Value)) {
                    LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0Value);
                    return doVoid(arg0Value_, arg1Value);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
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
}
