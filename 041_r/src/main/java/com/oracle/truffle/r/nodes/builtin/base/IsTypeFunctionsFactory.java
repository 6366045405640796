/*
 * Holds one specializing node class per type test in IsTypeFunctions. Each class routes its
 * argument to the superclass method whose parameter type fits the value and returns that method's
 * byte result. Every node keeps a state_ bit field: its low bits record which branches have been
 * taken so far, and its higher bits store the implicit-cast code found for vector arguments.
 * execute tries only the recorded branches; on a miss it drops to the interpreter, invalidates
 * compiled code and calls executeAndSpecialize, which takes the first branch whose check passes,
 * records it and runs it. The function, NULL and vector nodes also keep small caches, changed only
 * under the node lock, and switch for good to an uncached or generic branch once a cache would
 * pass its limit.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.nodes.unary.IsFactorNode;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.RComplexVector;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RExpression;
import com.oracle.truffle.r.runtime.data.RExternalPtr;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RRawVector;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RSymbol;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractAtomicVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractListBaseVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

import java.util.concurrent.locks.Lock;

/**
 * Container for the node classes; apart from the nested classes its only member is the shared
 * library factory below.
 */
@GeneratedBy(IsTypeFunctions.class)
public final class IsTypeFunctionsFactory {

    /**
     * Resolved once and shared by the function and NULL nodes. create(receiver) builds a library
     * specialised for one receiver for the cached branches, and getUncached gives the general
     * library used on the uncached branches and inside the fallback guards.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Two branches: values that convert implicitly to an RAbstractVector, and everything else.
     * Both call an isType overload chosen by the static type of the argument.
     */
    @GeneratedBy(IsTypeFunctions.IsArray.class)
    public static final class IsArrayNodeGen extends IsTypeFunctions.IsArray {

        /**
         * Bit 0 marks the vector branch and bit 1 the fallback; bits 2 to 9 keep the nonzero code
         * returned by specializeImplicitRAbstractVector. CompilationFinal lets compiled code fold
         * the value as a constant, which is why each change to it is preceded by
         * transferToInterpreterAndInvalidate.
         */
        @CompilationFinal private int state_;

        private IsArrayNodeGen() {
        }

        /**
         * Tries only the branches already recorded in state_, in the same order
         * executeAndSpecialize uses. The stored cast code is handed back to
         * isImplicitRAbstractVector and asImplicitRAbstractVector, so the check and the conversion
         * follow the cast that was recorded; a vector that does not pass with that code misses and
         * goes through executeAndSpecialize, which ORs its own code into the field.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object valueValue) {
            int state = state_;
            // Quick exit when neither branch bit is set, as on the first call when state_ is still
            // zero.
            if ((state & 0b11) != 0 /* is-active isImplicitRAbstractVector || fallbackGuard(Object) */) {
                if ((state & 0b1) != 0 /* is-active isImplicitRAbstractVector(Object) */ && RTypesGen.isImplicitRAbstractVector((state & 0b1111111100) >>> 2, valueValue)) {
                    RAbstractVector value0_ = (RAbstractVector) RTypesGen.asImplicitRAbstractVector((state & 0b1111111100) >>> 2, valueValue);
                    return this.isType(value0_);
                } else if ((state & 0b10) != 0 /* is-active fallbackGuard(Object) */ && fallbackGuard_(valueValue)) {
                    return this.isType(valueValue);
                }

            }
            // No recorded branch fits. Compiled code folded the old state_, so it is left and
            // invalidated before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * Same dispatch as the frame-taking execute, but the byte result is returned without being
         * boxed into an Object.
         */
        @Override
        public byte execute(Object valueValue) {
            int state = state_;
            if ((state & 0b11) != 0 /* is-active isImplicitRAbstractVector || fallbackGuard(Object) */) {
                if ((state & 0b1) != 0 /* is-active isImplicitRAbstractVector(Object) */ && RTypesGen.isImplicitRAbstractVector((state & 0b1111111100) >>> 2, valueValue)) {
                    RAbstractVector value0_ = (RAbstractVector) RTypesGen.asImplicitRAbstractVector((state & 0b1111111100) >>> 2, valueValue);
                    return this.isType(value0_);
                } else if ((state & 0b10) != 0 /* is-active fallbackGuard(Object) */ && fallbackGuard_(valueValue)) {
                    return this.isType(valueValue);
                }

            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * Picks a branch for a value that no recorded branch accepted. The cast helper returns 0
         * when no implicit cast applies, otherwise a nonzero code. Example: a code of 3 sets the
         * state to 0b1 | (3 << 2) = 0b1101, and later calls decode (0b1101 & 0b1111111100) >>> 2 =
         * 3.
         */
        private byte executeAndSpecialize(Object valueValue) {
            int state = state_;
            int rAbstractVector_cast0;
            if ((rAbstractVector_cast0 = RTypesGen.specializeImplicitRAbstractVector(valueValue)) != 0) {
                RAbstractVector value0_ = (RAbstractVector) RTypesGen.asImplicitRAbstractVector(rAbstractVector_cast0, valueValue);
                state = state | (rAbstractVector_cast0 << 2);
                // state_ is written before isType runs, so the branch stays recorded even if
                // isType throws.
                this.state_ = state = state | 0b1 /* add-active isImplicitRAbstractVector(Object) */;
                return this.isType(value0_);
            } else {
                // Every value that is not a vector ends here. Bits are only ever ORed in, so the
                // fallback stays recorded for the life of the node.
                this.state_ = state = state | 0b10 /* add-active fallbackGuard(Object) */;
                return this.isType(valueValue);
            }
        }

        /**
         * UNINITIALIZED with no branch bit set, MONOMORPHIC with one, POLYMORPHIC with both. The
         * mask 0b11 keeps the cast-code bits out of the count.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b11) == 0b0 /* only-inactive isImplicitRAbstractVector(Object) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (Integer.bitCount(state & 0b11) <= 1 /* is-single-active isImplicitRAbstractVector || fallbackGuard(Object) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * True exactly for the values the vector branch would refuse, i.e. those with no implicit
         * conversion to RAbstractVector.
         */
        private static boolean fallbackGuard_(Object valueValue) {
            if (RTypesGen.isImplicitRAbstractVector(valueValue)) {
                return false;
            }
            return true;
        }

        /**
         * The constructor is private, so code outside this class obtains a node only through this
         * method.
         */
        public static IsTypeFunctions.IsArray create() {
            return new IsArrayNodeGen();
        }
    }

    /**
     * Seven branches tried in a fixed order: RNull, vectors that are neither lists nor
     * expressions, list-based vectors, foreign objects, external pointers, symbols, and
     * isRecursiveFallback for anything else.
     */
    @GeneratedBy(IsTypeFunctions.IsRecursive.class)
    public static final class IsRecursiveNodeGen extends IsTypeFunctions.IsRecursive {

        /**
         * Bits 0 to 6 mark the seven branches in that order. Bits 7 to 13 hold the implicit-cast
         * code of the vector branch, read back with mask 0b11111110000000 and a shift of 7.
         */
        @CompilationFinal private int state_;

        private IsRecursiveNodeGen() {
        }

        /**
         * The active branches are tested one after another rather than as an else-if chain,
         * because the vector branch has a second condition. A list or expression that passes the
         * vector cast is refused there and goes on to meet the RAbstractListBaseVector test below.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object valueValue) {
            int state = state_;
            if ((state & 0b1111111) != 0 /* is-active isRNull || isImplicitRAbstractVector || isRAbstractListBaseVector(RAbstractListBaseVector) || isForeignObjectNode__(TruffleObject nodeValue_, boolean result) || isRExternalPtr(RExternalPtr) || isRSymbol(RSymbol) || fallbackGuard(RNull, Object) */) {
                if ((state & 0b1) != 0 /* is-active isRNull(RNull) */ && RTypes.isRNull(valueValue)) {
                    RNull value0_ = (RNull) RTypes.asRNull(valueValue);
                    return this.isRecursive(value0_);
                }
                if ((state & 0b10) != 0 /* is-active isImplicitRAbstractVector(Object) */ && RTypesGen.isImplicitRAbstractVector((state & 0b11111110000000) >>> 7, valueValue)) {
                    RAbstractVector value1_ = (RAbstractVector) RTypesGen.asImplicitRAbstractVector((state & 0b11111110000000) >>> 7, valueValue);
                    // Lists and expressions are kept out of this branch so that
                    // isRecursive(RAbstractListBaseVector) handles them.
                    if (!RBaseNode.isRList(value1_) && !RBaseNode.isRExpression(value1_)) {
                        return this.isRecursive(value1_);
                    }
                }
                if ((state & 0b100) != 0 /* is-active isRAbstractListBaseVector(RAbstractListBaseVector) */ && valueValue instanceof RAbstractListBaseVector) {
                    RAbstractListBaseVector value2_ = (RAbstractListBaseVector) valueValue;
                    return this.isRecursive(value2_);
                }
                // The foreign branch needs both a TruffleObject and RRuntime.isForeignObject; a
                // TruffleObject that is not foreign falls through to the external-pointer and
                // symbol tests.
                if ((state & 0b1000) != 0 /* is-active isForeignObjectNode__(TruffleObject nodeValue_, boolean result) */ && valueValue instanceof TruffleObject) {
                    TruffleObject nodeValue__ = (TruffleObject) valueValue;
                    if (RRuntime.isForeignObject(nodeValue__)) {
                        return this.isRecursive(nodeValue__);
                    }
                }
                if ((state & 0b10000) != 0 /* is-active isRExternalPtr(RExternalPtr) */ && valueValue instanceof RExternalPtr) {
                    RExternalPtr value4_ = (RExternalPtr) valueValue;
                    return this.isRecursive(value4_);
                }
                if ((state & 0b100000) != 0 /* is-active isRSymbol(RSymbol) */ && valueValue instanceof RSymbol) {
                    RSymbol value5_ = (RSymbol) valueValue;
                    return this.isRecursive(value5_);
                }
                // Runs only when fallbackGuard_ confirms that none of the six typed branches could
                // take the value, so the fallback cannot capture a type that still ought to get
                // its own branch.
                if ((state & 0b1000000) != 0 /* is-active fallbackGuard(RNull, Object) */ && fallbackGuard_(state, valueValue)) {
                    return this.isRecursiveFallback(valueValue);
                }

            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * Tests in the same order as execute; the first test that passes records its bit and runs.
         * The cast code is ORed in only after the list and expression test also passes, so a list
         * refused by the vector branch leaves state_ unchanged and is recorded by the list branch
         * with bit 0b100.
         */
        private byte executeAndSpecialize(Object valueValue) {
            int state = state_;
            if (RTypes.isRNull(valueValue)) {
                RNull value0_ = (RNull) RTypes.asRNull(valueValue);
                this.state_ = state = state | 0b1 /* add-active isRNull(RNull) */;
                return this.isRecursive(value0_);
            }
            int rAbstractVector_cast0;
            if ((rAbstractVector_cast0 = RTypesGen.specializeImplicitRAbstractVector(valueValue)) != 0) {
                RAbstractVector value1_ = (RAbstractVector) RTypesGen.asImplicitRAbstractVector(rAbstractVector_cast0, valueValue);
                if (!RBaseNode.isRList(value1_) && !RBaseNode.isRExpression(value1_)) {
                    state = state | (rAbstractVector_cast0 << 7);
                    this.state_ = state = state | 0b10 /* add-active isImplicitRAbstractVector(Object) */;
                    return this.isRecursive(value1_);
                }
            }
            if (valueValue instanceof RAbstractListBaseVector) {
                RAbstractListBaseVector value2_ = (RAbstractListBaseVector) valueValue;
                this.state_ = state = state | 0b100 /* add-active isRAbstractListBaseVector(RAbstractListBaseVector) */;
                return this.isRecursive(value2_);
            }
            if (valueValue instanceof TruffleObject) {
                TruffleObject nodeValue__ = (TruffleObject) valueValue;
                if (RRuntime.isForeignObject(nodeValue__)) {
                    this.state_ = state = state | 0b1000 /* add-active isForeignObjectNode__(TruffleObject nodeValue_, boolean result) */;
                    return this.isRecursive(nodeValue__);
                }
            }
            if (valueValue instanceof RExternalPtr) {
                RExternalPtr value4_ = (RExternalPtr) valueValue;
                this.state_ = state = state | 0b10000 /* add-active isRExternalPtr(RExternalPtr) */;
                return this.isRecursive(value4_);
            }
            if (valueValue instanceof RSymbol) {
                RSymbol value5_ = (RSymbol) valueValue;
                this.state_ = state = state | 0b100000 /* add-active isRSymbol(RSymbol) */;
                return this.isRecursive(value5_);
            }
            // Anything none of the six tests accepted, including TruffleObjects that are not
            // foreign, ends in isRecursiveFallback.
            this.state_ = state = state | 0b1000000 /* add-active fallbackGuard(RNull, Object) */;
            return this.isRecursiveFallback(valueValue);
        }

        /**
         * The mask 0b1111111 counts only the seven branch bits; the cast code in bits 7 to 13 is
         * ignored.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1111111) == 0b0) /* only-inactive isRNull(RNull) */ {
                return NodeCost.UNINITIALIZED;
            } else {
                if (Integer.bitCount(state & 0b1111111) <= 1 /* is-single-active isRNull || isImplicitRAbstractVector || isRAbstractListBaseVector(RAbstractListBaseVector) || isForeignObjectNode__(TruffleObject nodeValue_, boolean result) || isRExternalPtr(RExternalPtr) || isRSymbol(RSymbol) || fallbackGuard(RNull, Object) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Returns false when a typed branch would accept the value. The RNull, list,
         * external-pointer and symbol tests are skipped when that branch is already active,
         * because execute has then tested the value against it and it failed. The vector and
         * foreign tests run whatever the state.
         */
        private static boolean fallbackGuard_(int state, Object valueValue) {
            if ((state & 0b1) == 0 /* is-not-active isRNull(RNull) */ && RTypes.isRNull(valueValue)) {
                return false;
            }
            if (RTypesGen.isImplicitRAbstractVector(valueValue)) {
                RAbstractVector value1_ = (RAbstractVector) RTypesGen.asImplicitRAbstractVector(valueValue);
                if (!RBaseNode.isRList(value1_) && !RBaseNode.isRExpression(value1_)) {
                    return false;
                }
            }
            if ((state & 0b100) == 0 /* is-not-active isRAbstractListBaseVector(RAbstractListBaseVector) */ && valueValue instanceof RAbstractListBaseVector) {
                return false;
            }
            if (valueValue instanceof TruffleObject) {
                TruffleObject nodeValue__ = (TruffleObject) valueValue;
                if (RRuntime.isForeignObject(nodeValue__)) {
                    return false;
                }
            }
            if ((state & 0b10000) == 0 /* is-not-active isRExternalPtr(RExternalPtr) */ && valueValue instanceof RExternalPtr) {
                return false;
            }
            if ((state & 0b100000) == 0 /* is-not-active isRSymbol(RSymbol) */ && valueValue instanceof RSymbol) {
                return false;
            }
            return true;
        }

        /**
         * The only way to obtain this node from outside, since the constructor is private.
         */
        public static IsTypeFunctions.IsRecursive create() {
            return new IsRecursiveNodeGen();
        }
    }

    /**
     * Three branches in order: RNull, values implicitly convertible to RAbstractAtomicVector, and
     * everything else. The first two call isAtomic, the fallback calls isType(Object).
     */
    @GeneratedBy(IsTypeFunctions.IsAtomic.class)
    public static final class IsAtomicNodeGen extends IsTypeFunctions.IsAtomic {

        /**
         * Bits 0 to 2 mark RNull, atomic vector and fallback; bits 3 to 9 hold the atomic-vector
         * cast code, read with mask 0b1111111000 and a shift of 3.
         */
        @CompilationFinal private int state_;

        private IsAtomicNodeGen() {
        }

        /**
         * Else-if chain over the recorded branches. RNull is tested before the atomic-vector cast,
         * so RNull never reaches the cast helpers while its branch is active.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object valueValue) {
            int state = state_;
            if ((state & 0b111) != 0 /* is-active isRNull(RNull) || isImplicitRAbstractAtomicVector || fallbackGuard(Object) */) {
                if ((state & 0b1) != 0 /* is-active isRNull(RNull) */ && RTypes.isRNull(valueValue)) {
                    RNull value0_ = (RNull) RTypes.asRNull(valueValue);
                    return this.isAtomic(value0_);
                } else if ((state & 0b10) != 0 /* is-active isImplicitRAbstractAtomicVector(Object) */ && RTypesGen.isImplicitRAbstractAtomicVector((state & 0b1111111000) >>> 3, valueValue)) {
                    RAbstractAtomicVector value1_ = (RAbstractAtomicVector) RTypesGen.asImplicitRAbstractAtomicVector((state & 0b1111111000) >>> 3, valueValue);
                    return this.isAtomic(value1_);
                } else if ((state & 0b100) != 0 /* is-active fallbackGuard(Object) */ && fallbackGuard_(state, valueValue)) {
                    return this.isType(valueValue);
                }

            }
            // No recorded branch matched; leave compiled code before state_ changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * RNull is tested first, then the atomic cast. Example: a cast code of 5 gives 0b10 | (5
         * << 3) = 0b101010, and execute decodes (0b101010 & 0b1111111000) >>> 3 = 5.
         */
        private byte executeAndSpecialize(Object valueValue) {
            int state = state_;
            if (RTypes.isRNull(valueValue)) {
                RNull value0_ = (RNull) RTypes.asRNull(valueValue);
                this.state_ = state = state | 0b1 /* add-active isRNull(RNull) */;
                return this.isAtomic(value0_);
            } else {
                int rAbstractAtomicVector_cast0;
                if ((rAbstractAtomicVector_cast0 = RTypesGen.specializeImplicitRAbstractAtomicVector(valueValue)) != 0) {
                    RAbstractAtomicVector value1_ = (RAbstractAtomicVector) RTypesGen.asImplicitRAbstractAtomicVector(rAbstractAtomicVector_cast0, valueValue);
                    state = state | (rAbstractAtomicVector_cast0 << 3);
                    this.state_ = state = state | 0b10 /* add-active isImplicitRAbstractAtomicVector(Object) */;
                    return this.isAtomic(value1_);
                } else {
                    this.state_ = state = state | 0b100 /* add-active fallbackGuard(Object) */;
                    return this.isType(valueValue);
                }
            }
        }

        /**
         * Counts only bits 0 to 2, so a node whose single branch carries a large cast code still
         * reports MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b111) == 0b0) /* only-inactive isRNull(RNull) */ {
                return NodeCost.UNINITIALIZED;
            } else {
                if (Integer.bitCount(state & 0b111) <= 1 /* is-single-active isRNull(RNull) || isImplicitRAbstractAtomicVector || fallbackGuard(Object) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * RNull is refused only while its branch is inactive, because once active execute tests
         * RNull before reaching here. Implicit atomic vectors are always refused so they
         * specialize their own branch.
         */
        private static boolean fallbackGuard_(int state, Object valueValue) {
            if ((state & 0b1) == 0 /* is-not-active isRNull(RNull) */ && RTypes.isRNull(valueValue)) {
                return false;
            }
            if (RTypesGen.isImplicitRAbstractAtomicVector(valueValue)) {
                return false;
            }
            return true;
        }

        /**
         * Private constructor leaves this as the way to get an instance.
         */
        public static IsTypeFunctions.IsAtomic create() {
            return new IsAtomicNodeGen();
        }
    }

    /**
     * Two branches: RPairList, and everything else, each through its isType overload.
     */
    @GeneratedBy(IsTypeFunctions.IsCall.class)
    public static final class IsCallNodeGen extends IsTypeFunctions.IsCall {

        /**
         * Only two bits are used, bit 0 for RPairList and bit 1 for the fallback; there is no cast
         * code.
         */
        @CompilationFinal private int state_;

        private IsCallNodeGen() {
        }

        /**
         * Pair lists are tested first, then the fallback with its guard.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object valueValue) {
            int state = state_;
            if ((state & 0b11) != 0 /* is-active isRPairList(RPairList) || fallbackGuard(RPairList, Object) */) {
                if ((state & 0b1) != 0 /* is-active isRPairList(RPairList) */ && valueValue instanceof RPairList) {
                    RPairList value0_ = (RPairList) valueValue;
                    return this.isType(value0_);
                } else if ((state & 0b10) != 0 /* is-active fallbackGuard(RPairList, Object) */ && fallbackGuard_(state, valueValue)) {
                    return this.isType(valueValue);
                }

            }
            // Miss on every recorded branch; respecialize in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * A pair list records bit 0, anything else bit 1; no other test is made.
         */
        private byte executeAndSpecialize(Object valueValue) {
            int state = state_;
            if (valueValue instanceof RPairList) {
                RPairList value0_ = (RPairList) valueValue;
                this.state_ = state = state | 0b1 /* add-active isRPairList(RPairList) */;
                return this.isType(value0_);
            } else {
                this.state_ = state = state | 0b10 /* add-active fallbackGuard(RPairList, Object) */;
                return this.isType(valueValue);
            }
        }

        /**
         * With no cast bits the whole field is tested. state & (state - 1) clears the lowest set
         * bit, so it is zero only when at most one bit is set: 0b01 and 0b10 are MONOMORPHIC, 0b11
         * is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) /* only-inactive isRPairList(RPairList) */ {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* only-active isRPairList(RPairList) || fallbackGuard(RPairList, Object) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * When the pair-list branch is active, execute has already tested the value against it, so
         * the test is skipped; otherwise a pair list must not take the fallback.
         */
        private static boolean fallbackGuard_(int state, Object valueValue) {
            if ((state & 0b1) == 0 /* is-not-active isRPairList(RPairList) */ && valueValue instanceof RPairList) {
                return false;
            }
            return true;
        }

        /**
         * Obtain instances here; the constructor is private.
         */
        public static IsTypeFunctions.IsCall create() {
            return new IsCallNodeGen();
        }
    }

    /**
     * Two branches: values implicitly convertible to RStringVector, and everything else, both
     * through isType overloads.
     */
    @GeneratedBy(IsTypeFunctions.IsCharacter.class)
    public static final class IsCharacterNodeGen extends IsTypeFunctions.IsCharacter {

        /**
         * Bit 0 string branch, bit 1 fallback, bits 2 and 3 the string cast code; only two bits
         * are reserved, so codes from 1 to 3 fit.
         */
        @CompilationFinal private int state_;

        private IsCharacterNodeGen() {
        }

        /**
         * Example: with state_ = 0b1001 the string check decodes (0b1001 & 0b1100) >>> 2 = 2 and
         * converts with that code.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object valueValue) {
            int state = state_;
            if ((state & 0b11) != 0 /* is-active isImplicitRStringVector || fallbackGuard(Object) */) {
                if ((state & 0b1) != 0 /* is-active isImplicitRStringVector(Object) */ && RTypesGen.isImplicitRStringVector((state & 0b1100) >>> 2, valueValue)) {
                    RStringVector value0_ = (RStringVector) RTypesGen.asImplicitRStringVector((state & 0b1100) >>> 2, valueValue);
                    return this.isType(value0_);
                } else if ((state & 0b10) != 0 /* is-active fallbackGuard(Object) */ && fallbackGuard_(valueValue)) {
                    return this.isType(valueValue);
                }

            }
            // Leave compiled code because state_ is about to change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * A cast code of 2 stores 0b1 | (2 << 2) = 0b1001; values with no string cast take the
         * fallback and set bit 1.
         */
        private byte executeAndSpecialize(Object valueValue) {
            int state = state_;
            int rStringVector_cast0;
            if ((rStringVector_cast0 = RTypesGen.specializeImplicitRStringVector(valueValue)) != 0) {
                RStringVector value0_ = (RStringVector) RTypesGen.asImplicitRStringVector(rStringVector_cast0, valueValue);
                state = state | (rStringVector_cast0 << 2);
                this.state_ = state = state | 0b1 /* add-active isImplicitRStringVector(Object) */;
                return this.isType(value0_);
            } else {
                this.state_ = state = state | 0b10 /* add-active fallbackGuard(Object) */;
                return this.isType(valueValue);
            }
        }

        /**
         * Masks with 0b11 so the cast code in bits 2 and 3 is not counted.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b11) == 0b0 /* only-inactive isImplicitRStringVector(Object) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (Integer.bitCount(state & 0b11) <= 1 /* is-single-active isImplicitRStringVector || fallbackGuard(Object) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * True only for values the string cast would refuse.
         */
        private static boolean fallbackGuard_(Object valueValue) {
            if (RTypesGen.isImplicitRStringVector(valueValue)) {
                return false;
            }
            return true;
        }

        /**
         * Private constructor; instances come from here.
         */
        public static IsTypeFunctions.IsCharacter create() {
            return new IsCharacterNodeGen();
        }
    }

    /**
     * Same shape as the character node, but the vector branch accepts values implicitly
     * convertible to RComplexVector.
     */
    @GeneratedBy(IsTypeFunctions.IsComplex.class)
    public static final class IsComplexNodeGen extends IsTypeFunctions.IsComplex {

        /**
         * Bit 0 complex branch, bit 1 fallback, bits 2 and 3 the complex cast code.
         */
        @CompilationFinal private int state_;

        private IsComplexNodeGen() {
        }

        /**
         * The complex test reuses the code stored in bits 2 and 3; a complex value needing another
         * code misses and is respecialized.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object valueValue) {
            int state = state_;
            if ((state & 0b11) != 0 /* is-active isImplicitRComplexVector || fallbackGuard(Object) */) {
                if ((state & 0b1) != 0 /* is-active isImplicitRComplexVector(Object) */ && RTypesGen.isImplicitRComplexVector((state & 0b1100) >>> 2, valueValue)) {
                    RComplexVector value0_ = (RComplexVector) RTypesGen.asImplicitRComplexVector((state & 0b1100) >>> 2, valueValue);
                    return this.isType(value0_);
                } else if ((state & 0b10) != 0 /* is-active fallbackGuard(Object) */ && fallbackGuard_(valueValue)) {
                    return this.isType(valueValue);
                }

            }
            // Miss: drop to the interpreter and invalidate before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * Records the nonzero complex cast code in bits 2 and 3, or the fallback bit when there is
         * none.
         */
        private byte executeAndSpecialize(Object valueValue) {
            int state = state_;
            int rComplexVector_cast0;
            if ((rComplexVector_cast0 = RTypesGen.specializeImplicitRComplexVector(valueValue)) != 0) {
                RComplexVector value0_ = (RComplexVector) RTypesGen.asImplicitRComplexVector(rComplexVector_cast0, valueValue);
                state = state | (rComplexVector_cast0 << 2);
                this.state_ = state = state | 0b1 /* add-active isImplicitRComplexVector(Object) */;
                return this.isType(value0_);
            } else {
                this.state_ = state = state | 0b10 /* add-active fallbackGuard(Object) */;
                return this.isType(valueValue);
            }
        }

        /**
         * Counts only bits 0 and 1.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b11) == 0b0 /* only-inactive isImplicitRComplexVector(Object) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (Integer.bitCount(state & 0b11) <= 1 /* is-single-active isImplicitRComplexVector || fallbackGuard(Object) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Refuses exactly the values that have a complex cast.
         */
        private static boolean fallbackGuard_(Object valueValue) {
            if (RTypesGen.isImplicitRComplexVector(valueValue)) {
                return false;
            }
            return true;
        }

        /**
         * Instances are created here; the constructor is private.
         */
        public static IsTypeFunctions.IsComplex create() {
            return new IsComplexNodeGen();
        }
    }

    /**
     * Two branches: values implicitly convertible to RDoubleVector, and everything else.
     */
    @GeneratedBy(IsTypeFunctions.IsDouble.class)
    public static final class IsDoubleNodeGen extends IsTypeFunctions.IsDouble {

        /**
         * Bit 0 double branch, bit 1 fallback, bits 2 and 3 the double cast code.
         */
        @CompilationFinal private int state_;

        private IsDoubleNodeGen() {
        }

        /**
         * Decodes the stored double cast code with mask 0b1100 and a shift of 2 before testing the
         * value.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object valueValue) {
            int state = state_;
            if ((state & 0b11) != 0 /* is-active isImplicitRDoubleVector || fallbackGuard(Object) */) {
                if ((state & 0b1) != 0 /* is-active isImplicitRDoubleVector(Object) */ && RTypesGen.isImplicitRDoubleVector((state & 0b1100) >>> 2, valueValue)) {
                    RDoubleVector value0_ = (RDoubleVector) RTypesGen.asImplicitRDoubleVector((state & 0b1100) >>> 2, valueValue);
                    return this.isType(value0_);
                } else if ((state & 0b10) != 0 /* is-active fallbackGuard(Object) */ && fallbackGuard_(valueValue)) {
                    return this.isType(valueValue);
                }

            }
            // Miss: leave compiled code before updating state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * A nonzero code from specializeImplicitRDoubleVector picks the double branch, a zero
         * picks the fallback.
         */
        private byte executeAndSpecialize(Object valueValue) {
            int state = state_;
            int rDoubleVector_cast0;
            if ((rDoubleVector_cast0 = RTypesGen.specializeImplicitRDoubleVector(valueValue)) != 0) {
                RDoubleVector value0_ = (RDoubleVector) RTypesGen.asImplicitRDoubleVector(rDoubleVector_cast0, valueValue);
                state = state | (rDoubleVector_cast0 << 2);
                this.state_ = state = state | 0b1 /* add-active isImplicitRDoubleVector(Object) */;
                return this.isType(value0_);
            } else {
                this.state_ = state = state | 0b10 /* add-active fallbackGuard(Object) */;
                return this.isType(valueValue);
            }
        }

        /**
         * Only the two branch bits decide the reported cost.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b11) == 0b0 /* only-inactive isImplicitRDoubleVector(Object) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (Integer.bitCount(state & 0b11) <= 1 /* is-single-active isImplicitRDoubleVector || fallbackGuard(Object) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Values with any double cast are refused so they specialize the double branch.
         */
        private static boolean fallbackGuard_(Object valueValue) {
            if (RTypesGen.isImplicitRDoubleVector(valueValue)) {
                return false;
            }
            return true;
        }

        /**
         * Private constructor; use this factory method.
         */
        public static IsTypeFunctions.IsDouble create() {
            return new IsDoubleNodeGen();
        }
    }

    /**
     * Two branches: RExpression, and everything else, through isType overloads.
     */
    @GeneratedBy(IsTypeFunctions.IsExpression.class)
    public static final class IsExpressionNodeGen extends IsTypeFunctions.IsExpression {

        /**
         * Bit 0 expression branch, bit 1 fallback; no cast code.
         */
        @CompilationFinal private int state_;

        private IsExpressionNodeGen() {
        }

        /**
         * Expressions are tested first, then the guarded fallback.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object valueValue) {
            int state = state_;
            if ((state & 0b11) != 0 /* is-active isRExpression(RExpression) || fallbackGuard(RExpression, Object) */) {
                if ((state & 0b1) != 0 /* is-active isRExpression(RExpression) */ && valueValue instanceof RExpression) {
                    RExpression value0_ = (RExpression) valueValue;
                    return this.isType(value0_);
                } else if ((state & 0b10) != 0 /* is-active fallbackGuard(RExpression, Object) */ && fallbackGuard_(state, valueValue)) {
                    return this.isType(valueValue);
                }

            }
            // Miss: respecialize in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * Expressions record bit 0, every other value bit 1.
         */
        private byte executeAndSpecialize(Object valueValue) {
            int state = state_;
            if (valueValue instanceof RExpression) {
                RExpression value0_ = (RExpression) valueValue;
                this.state_ = state = state | 0b1 /* add-active isRExpression(RExpression) */;
                return this.isType(value0_);
            } else {
                this.state_ = state = state | 0b10 /* add-active fallbackGuard(RExpression, Object) */;
                return this.isType(valueValue);
            }
        }

        /**
         * Whole-field test: zero means UNINITIALIZED, exactly one set bit MONOMORPHIC, both bits
         * POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) /* only-inactive isRExpression(RExpression) */ {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* only-active isRExpression(RExpression) || fallbackGuard(RExpression, Object) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Skips the expression test when that branch is active, since execute already tried it;
         * otherwise an expression is kept out of the fallback.
         */
        private static boolean fallbackGuard_(int state, Object valueValue) {
            if ((state & 0b1) == 0 /* is-not-active isRExpression(RExpression) */ && valueValue instanceof RExpression) {
                return false;
            }
            return true;
        }

        /**
         * Private constructor; instances come from here.
         */
        public static IsTypeFunctions.IsExpression create() {
            return new IsExpressionNodeGen();
        }
    }

    /**
     * Four branches: R functions, foreign executable objects through a per-receiver cached
     * InteropLibrary, the same objects through the uncached library once caching was given up, and
     * everything else. Specialization changes the cache, so it runs under the node lock.
     */
    @GeneratedBy(IsTypeFunctions.IsFunction.class)
    public static final class IsFunctionNodeGen extends IsTypeFunctions.IsFunction {

        /**
         * Bit 0 RFunction, bit 1 cached interop, bit 2 uncached interop, bit 3 fallback. It is
         * volatile because execute reads it without the lock while executeAndSpecialize writes it
         * under the lock.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Bit 0 is set when the cached interop branch is abandoned; from then on
         * executeAndSpecialize never adds cache entries, and nothing here clears the bit.
         */
        @CompilationFinal private volatile int exclude_;
        @Child private IsFunctionNodeGen.IsFunction1Data isFunction1_cache;

        private IsFunctionNodeGen() {
        }

        /**
         * ExplodeLoop lets compiled code unroll the walk over the cache list, whose length is
         * bounded by the interop cache size. Branches are tested in the order RFunction, cached
         * interop, uncached interop, fallback.
         */
        @Override
        @ExplodeLoop
        public Object execute(VirtualFrame frameValue, Object valueValue) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active isRFunction(RFunction) */ && valueValue instanceof RFunction) {
                RFunction value0_ = (RFunction) valueValue;
                return this.isFunction(value0_);
            }
            if ((state & 0b110) != 0 /* is-active isFunction2(TruffleObject) || isFunction3(TruffleObject) */ && valueValue instanceof TruffleObject) {
                TruffleObject value2_ = (TruffleObject) valueValue;
                if ((state & 0b10) != 0 /* is-active isFunction2(TruffleObject) */) {
                    for (IsFunctionNodeGen.IsFunction1Data s2_ = isFunction1_cache; s2_ != null; s2_ = s2_.next_) {
                        // An entry serves a value only if its library accepts the receiver and the
                        // value is foreign and executable; the first such entry wins.
                        if ((s2_.interop_.accepts(value2_)) && (RRuntime.isForeignObject(value2_)) && (s2_.interop_.isExecutable(value2_))) {
                            return this.isFunction(value2_, s2_.interop_);
                        }
                    }
                }
                if ((state & 0b100) != 0 /* is-active isFunction3(TruffleObject) */) {
                    // The uncached library is used with this node set as the encapsulating node,
                    // and the previous one is restored in finally even if the call throws.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (RRuntime.isForeignObject(value2_)) {
                            InteropLibrary isFunction3_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                            if (isFunction3_interop__.isExecutable(value2_)) {
                                // The call goes through a TruffleBoundary method so compiled code
                                // does not inline the uncached library's dispatch.
                                return isFunction3Boundary(state, value2_);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // The fallback takes values that are neither R functions nor foreign executables, as
            // fallbackGuard_ checks.
            if ((state & 0b1000) != 0 /* is-active fallbackGuard(Object) */ && fallbackGuard_(state, valueValue)) {
                return this.isFunction(valueValue);
            }
            // Miss on every recorded branch; respecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * Fetches the uncached library inside the boundary and calls isFunction with it.
         */
        @TruffleBoundary
        private Object isFunction3Boundary(int state, TruffleObject value2_) {
            InteropLibrary isFunction3_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
            return this.isFunction(value2_, isFunction3_interop__);
        }

        /**
         * Holds the node lock while reading and changing state_, exclude_ and the cache, and
         * releases it before calling the chosen isFunction overload, so the body never runs under
         * the lock. hasLock tells the finally block whether it still has to unlock, which matters
         * when an exception leaves early.
         */
        private byte executeAndSpecialize(Object valueValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            int exclude = exclude_;
            try {
                if (valueValue instanceof RFunction) {
                    RFunction value0_ = (RFunction) valueValue;
                    this.state_ = state = state | 0b1 /* add-active isRFunction(RFunction) */;
                    lock.unlock();
                    hasLock = false;
                    return this.isFunction(value0_);
                }
                if (valueValue instanceof TruffleObject) {
                    TruffleObject value2_ = (TruffleObject) valueValue;
                    // The cached branch is tried only while it has not been excluded.
                    if (exclude == 0 /* is-not-excluded isFunction2(TruffleObject) */) {
                        int count2_ = 0;
                        IsFunctionNodeGen.IsFunction1Data s2_ = isFunction1_cache;
                        if ((state & 0b10) != 0 /* is-active isFunction2(TruffleObject) */) {
                            // Walks the existing entries looking for one that fits, counting those
                            // passed; the count decides whether a new entry may be added.
                            while (s2_ != null && (!s2_.interop_.accepts(value2_) || !RRuntime.isForeignObject(value2_) || !s2_.interop_.isExecutable(value2_))) {
                                s2_ = s2_.next_;
                                count2_++;
                            }
                        }
                        // No entry fits a foreign value. A library is created for this receiver
                        // and inserted first, then used for the executable check.
                        if (s2_ == null && RRuntime.isForeignObject(value2_)) {
                            InteropLibrary isFunction2_interop__ = super.insert((InteropLibrary) INTEROP_LIBRARY_.create(value2_));
                            // An entry is added only if the value is executable and fewer entries
                            // exist than DSLConfig.getInteropLibraryCacheSize().
                            if (isFunction2_interop__.isExecutable(value2_) && count2_ < DSLConfig.getInteropLibraryCacheSize()) {
                                // The new entry links to the old head, so it becomes the first one
                                // tried.
                                s2_ = super.insert(new IsFunctionNodeGen.IsFunction1Data(isFunction1_cache));
                                s2_.interop_ = s2_.insertAccessor(isFunction2_interop__);
                                isFunction1_cache = s2_;
                                this.state_ = state = state | 0b10 /* add-active isFunction2(TruffleObject) */;
                            }
                        }
                        // Reached with an entry that was either found or just added.
                        if (s2_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return this.isFunction(value2_, s2_.interop_);
                        }
                    }
                    // Cached branch excluded, full, or not applicable: try the uncached library
                    // with this node as the encapsulating node.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (RRuntime.isForeignObject(value2_)) {
                            InteropLibrary isFunction3_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                            if (isFunction3_interop__.isExecutable(value2_)) {
                                // Switching to the uncached branch is permanent: the exclude bit
                                // stops further caching, the list is dropped and bit 1 is cleared
                                // so execute no longer walks it. Example with a cache size of 2:
                                // after two receivers each got an entry, a third executable
                                // foreign value finds count2_ = 2, adds nothing and arrives here.
                                this.exclude_ = exclude |= 0b1 /* add-excluded isFunction2(TruffleObject) */;
                                this.isFunction1_cache = null;
                                state = state & ~0b10 /* remove-active isFunction2(TruffleObject) */;
                                this.state_ = state = state | 0b100 /* add-active isFunction3(TruffleObject) */;
                                lock.unlock();
                                hasLock = false;
                                return this.isFunction(value2_, isFunction3_interop__);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Values that are not R functions, not foreign, or foreign but not executable end
                // here.
                this.state_ = state = state | 0b1000 /* add-active fallbackGuard(Object) */;
                lock.unlock();
                hasLock = false;
                return this.isFunction(valueValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC needs a single active bit and at most one cache entry; two or more entries
         * report POLYMORPHIC even if only the cached branch is active.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) /* only-inactive isRFunction(RFunction) */ {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    IsFunctionNodeGen.IsFunction1Data s2_ = isFunction1_cache;
                    if ((s2_ == null || s2_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * R functions are refused only while their branch is inactive. Foreign executables are
         * refused whatever the state, checked with the uncached library, so they never take the
         * fallback.
         */
        private static boolean fallbackGuard_(int state, Object valueValue) {
            if ((state & 0b1) == 0 /* is-not-active isRFunction(RFunction) */ && valueValue instanceof RFunction) {
                return false;
            }
            if (valueValue instanceof TruffleObject) {
                TruffleObject value2_ = (TruffleObject) valueValue;
                if (RRuntime.isForeignObject(value2_)) {
                    if (((InteropLibrary) INTEROP_LIBRARY_.getUncached()).isExecutable(value2_)) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Private constructor; this is the way to obtain one.
         */
        public static IsTypeFunctions.IsFunction create() {
            return new IsFunctionNodeGen();
        }

        @GeneratedBy(IsTypeFunctions.IsFunction.class)
        private static final class IsFunction1Data extends Node {

            @Child IsFunctionNodeGen.IsFunction1Data next_;
            @Child InteropLibrary interop_;

            IsFunction1Data(IsFunctionNodeGen.IsFunction1Data next_) {
                this.next_ = next_;
            }

            /**
             * Reports NONE so the entry adds nothing to the cost; the owning node's getCost
             * accounts for the cache.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /**
             * Exposes the protected Node.insert so the owning node can adopt a library as this
             * entry's child.
             */
            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return (T) insert(node);
            }

        }

    }

    /**
     * Three branches: a boxed Integer scalar, values implicitly convertible to RIntVector, and
     * everything else. The vector branch needs an IsFactorNode and a ConditionProfile, created
     * once when that branch is first taken.
     */
    @GeneratedBy(IsTypeFunctions.IsInteger.class)
    public static final class IsIntegerNodeGen extends IsTypeFunctions.IsInteger {

        /**
         * Bits 0 to 2 mark scalar, vector and fallback; bits 3 and 4 hold the int-vector cast
         * code. Volatile because executeAndSpecialize writes it under the lock.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Created with createIsFactorNode when the vector branch is first recorded, then reused by
         * every vector call.
         */
        @Child private IsFactorNode isInteger1_isFactorNode_;
        /**
         * Profile for the vector branch, created once alongside the factor node.
         */
        @CompilationFinal private ConditionProfile isInteger1_isFactor_;

        private IsIntegerNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object valueValue) {
            int state = state_;
            if ((state & 0b111) != 0 /* is-active isRInteger(int) || isImplicitRIntVector || fallbackGuard(Object) */) {
                // A plain Integer is tested before the vector cast, so while this branch is active
                // a scalar int takes isInteger(int).
                if ((state & 0b1) != 0 /* is-active isRInteger(int) */ && valueValue instanceof Integer) {
                    int value0_ = (int) ((int) valueValue);
                    return this.isInteger(value0_);
                } else if ((state & 0b10) != 0 /* is-active isImplicitRIntVector(Object) */ && RTypesGen.isImplicitRIntVector((state & 0b11000) >>> 3, valueValue)) {
                    RIntVector value1_ = (RIntVector) RTypesGen.asImplicitRIntVector((state & 0b11000) >>> 3, valueValue);
                    return this.isInteger(value1_, isInteger1_isFactorNode_, isInteger1_isFactor_);
                } else if ((state & 0b100) != 0 /* is-active fallbackGuard(Object) */ && fallbackGuard_(valueValue)) {
                    return this.isInteger(valueValue);
                }

            }
            // Miss: leave compiled code and respecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * Locked because it inserts a child node and stores the profile; the lock is released
         * before any isInteger overload runs.
         */
        private byte executeAndSpecialize(Object valueValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                if (valueValue instanceof Integer) {
                    int value0_ = (int) ((int) valueValue);
                    this.state_ = state = state | 0b1 /* add-active isRInteger(int) */;
                    lock.unlock();
                    hasLock = false;
                    return this.isInteger(value0_);
                } else {
                    int rIntVector_cast0;
                    if ((rIntVector_cast0 = RTypesGen.specializeImplicitRIntVector(valueValue)) != 0) {
                        RIntVector value1_ = (RIntVector) RTypesGen.asImplicitRIntVector(rIntVector_cast0, valueValue);
                        // The factor node and the profile are assigned before the volatile write
                        // of state_, so a thread that sees bit 1 also sees both fields set.
                        this.isInteger1_isFactorNode_ = (IsFactorNode) super.insert((createIsFactorNode()));
                        this.isInteger1_isFactor_ = ConditionProfile.createBinaryProfile();
                        // A cast code of 1 gives 0b10 | (1 << 3) = 0b01010.
                        state = state | (rIntVector_cast0 << 3);
                        this.state_ = state = state | 0b10 /* add-active isImplicitRIntVector(Object) */;
                        lock.unlock();
                        hasLock = false;
                        return this.isInteger(value1_, isInteger1_isFactorNode_, isInteger1_isFactor_);
                    } else {
                        this.state_ = state = state | 0b100 /* add-active fallbackGuard(Object) */;
                        lock.unlock();
                        hasLock = false;
                        return this.isInteger(valueValue);
                    }
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Counts only bits 0 to 2, ignoring the cast code.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b111) == 0b0) /* only-inactive isRInteger(int) */ {
                return NodeCost.UNINITIALIZED;
            } else {
                if (Integer.bitCount(state & 0b111) <= 1 /* is-single-active isRInteger(int) || isImplicitRIntVector || fallbackGuard(Object) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Refuses values with an int-vector cast. Integer scalars are not refused here.
         */
        private static boolean fallbackGuard_(Object valueValue) {
            if (RTypesGen.isImplicitRIntVector(valueValue)) {
                return false;
            }
            return true;
        }

        /**
         * Private constructor; instances come from here.
         */
        public static IsTypeFunctions.IsInteger create() {
            return new IsIntegerNodeGen();
        }
    }

    /**
     * Four branches in order: RSymbol, RExpression, RPairList, and everything else, each through
     * an isType overload.
     */
    @GeneratedBy(IsTypeFunctions.IsLanguage.class)
    public static final class IsLanguageNodeGen extends IsTypeFunctions.IsLanguage {

        /**
         * Bits 0 to 3 mark symbol, expression, pair list and fallback; no cast code.
         */
        @CompilationFinal private int state_;

        private IsLanguageNodeGen() {
        }

        /**
         * Else-if chain, so the first recorded branch whose type test passes handles the value.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object valueValue) {
            int state = state_;
            if ((state & 0b1111) != 0 /* is-active isRSymbol(RSymbol) || isRExpression(RExpression) || isRPairList(RPairList) || fallbackGuard(RSymbol, Object) */) {
                if ((state & 0b1) != 0 /* is-active isRSymbol(RSymbol) */ && valueValue instanceof RSymbol) {
                    RSymbol value0_ = (RSymbol) valueValue;
                    return this.isType(value0_);
                } else if ((state & 0b10) != 0 /* is-active isRExpression(RExpression) */ && valueValue instanceof RExpression) {
                    RExpression value1_ = (RExpression) valueValue;
                    return this.isType(value1_);
                } else if ((state & 0b100) != 0 /* is-active isRPairList(RPairList) */ && valueValue instanceof RPairList) {
                    RPairList value2_ = (RPairList) valueValue;
                    return this.isType(value2_);
                } else if ((state & 0b1000) != 0 /* is-active fallbackGuard(RSymbol, Object) */ && fallbackGuard_(state, valueValue)) {
                    return this.isType(valueValue);
                }

            }
            // Miss: respecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * The first instanceof test that passes records its bit; anything else records the
         * fallback bit 0b1000.
         */
        private byte executeAndSpecialize(Object valueValue) {
            int state = state_;
            if (valueValue instanceof RSymbol) {
                RSymbol value0_ = (RSymbol) valueValue;
                this.state_ = state = state | 0b1 /* add-active isRSymbol(RSymbol) */;
                return this.isType(value0_);
            } else if (valueValue instanceof RExpression) {
                RExpression value1_ = (RExpression) valueValue;
                this.state_ = state = state | 0b10 /* add-active isRExpression(RExpression) */;
                return this.isType(value1_);
            } else if (valueValue instanceof RPairList) {
                RPairList value2_ = (RPairList) valueValue;
                this.state_ = state = state | 0b100 /* add-active isRPairList(RPairList) */;
                return this.isType(value2_);
            } else {
                this.state_ = state = state | 0b1000 /* add-active fallbackGuard(RSymbol, Object) */;
                return this.isType(valueValue);
            }
        }

        /**
         * Whole-field test; one set bit is MONOMORPHIC. Example: a node that has seen a symbol and
         * then a string has state_ = 0b1001, and 0b1001 & 0b1000 is nonzero, so POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) /* only-inactive isRSymbol(RSymbol) */ {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* only-active isRSymbol(RSymbol) || isRExpression(RExpression) || isRPairList(RPairList) || fallbackGuard(RSymbol, Object) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Each typed test is skipped when its branch is active, because execute tried it already;
         * otherwise a symbol, expression or pair list is kept out of the fallback.
         */
        private static boolean fallbackGuard_(int state, Object valueValue) {
            if ((state & 0b1) == 0 /* is-not-active isRSymbol(RSymbol) */ && valueValue instanceof RSymbol) {
                return false;
            }
            if ((state & 0b10) == 0 /* is-not-active isRExpression(RExpression) */ && valueValue instanceof RExpression) {
                return false;
            }
            if ((state & 0b100) == 0 /* is-not-active isRPairList(RPairList) */ && valueValue instanceof RPairList) {
                return false;
            }
            return true;
        }

        /**
         * Private constructor; instances come from here.
         */
        public static IsTypeFunctions.IsLanguage create() {
            return new IsLanguageNodeGen();
        }
    }

    /**
     * Three branches: RList, RPairList, and everything else, through isType overloads.
     */
    @GeneratedBy(IsTypeFunctions.IsList.class)
    public static final class IsListNodeGen extends IsTypeFunctions.IsList {

        /**
         * Bits 0 to 2 mark list, pair list and fallback; no cast code.
         */
        @CompilationFinal private int state_;

        private IsListNodeGen() {
        }

        /**
         * RList is tested before RPairList, then the guarded fallback.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object valueValue) {
            int state = state_;
            if ((state & 0b111) != 0 /* is-active isRList(RList) || isRPairList(RPairList) || fallbackGuard(RList, Object) */) {
                if ((state & 0b1) != 0 /* is-active isRList(RList) */ && valueValue instanceof RList) {
                    RList value0_ = (RList) valueValue;
                    return this.isType(value0_);
                } else if ((state & 0b10) != 0 /* is-active isRPairList(RPairList) */ && valueValue instanceof RPairList) {
                    RPairList value1_ = (RPairList) valueValue;
                    return this.isType(value1_);
                } else if ((state & 0b100) != 0 /* is-active fallbackGuard(RList, Object) */ && fallbackGuard_(state, valueValue)) {
                    return this.isType(valueValue);
                }

            }
            // Miss: respecialize in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * Same dispatch as the frame-taking execute, returning the byte without boxing.
         */
        @Override
        public byte execute(Object valueValue) {
            int state = state_;
            if ((state & 0b111) != 0 /* is-active isRList(RList) || isRPairList(RPairList) || fallbackGuard(RList, Object) */) {
                if ((state & 0b1) != 0 /* is-active isRList(RList) */ && valueValue instanceof RList) {
                    RList value0_ = (RList) valueValue;
                    return this.isType(value0_);
                } else if ((state & 0b10) != 0 /* is-active isRPairList(RPairList) */ && valueValue instanceof RPairList) {
                    RPairList value1_ = (RPairList) valueValue;
                    return this.isType(value1_);
                } else if ((state & 0b100) != 0 /* is-active fallbackGuard(RList, Object) */ && fallbackGuard_(state, valueValue)) {
                    return this.isType(valueValue);
                }

            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * The first instanceof test that passes records its bit; other values record the fallback.
         */
        private byte executeAndSpecialize(Object valueValue) {
            int state = state_;
            if (valueValue instanceof RList) {
                RList value0_ = (RList) valueValue;
                this.state_ = state = state | 0b1 /* add-active isRList(RList) */;
                return this.isType(value0_);
            } else if (valueValue instanceof RPairList) {
                RPairList value1_ = (RPairList) valueValue;
                this.state_ = state = state | 0b10 /* add-active isRPairList(RPairList) */;
                return this.isType(value1_);
            } else {
                this.state_ = state = state | 0b100 /* add-active fallbackGuard(RList, Object) */;
                return this.isType(valueValue);
            }
        }

        /**
         * Whole-field test: zero UNINITIALIZED, one bit MONOMORPHIC, more POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) /* only-inactive isRList(RList) */ {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* only-active isRList(RList) || isRPairList(RPairList) || fallbackGuard(RList, Object) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * A list or pair list is kept out of the fallback unless its branch is already active, in
         * which case execute tried it first.
         */
        private static boolean fallbackGuard_(int state, Object valueValue) {
            if ((state & 0b1) == 0 /* is-not-active isRList(RList) */ && valueValue instanceof RList) {
                return false;
            }
            if ((state & 0b10) == 0 /* is-not-active isRPairList(RPairList) */ && valueValue instanceof RPairList) {
                return false;
            }
            return true;
        }

        /**
         * Private constructor; instances come from here.
         */
        public static IsTypeFunctions.IsList create() {
            return new IsListNodeGen();
        }
    }

    /**
     * Two branches: values implicitly convertible to RLogicalVector, and everything else.
     */
    @GeneratedBy(IsTypeFunctions.IsLogical.class)
    public static final class IsLogicalNodeGen extends IsTypeFunctions.IsLogical {

        /**
         * Bit 0 logical branch, bit 1 fallback, bits 2 and 3 the logical cast code.
         */
        @CompilationFinal private int state_;

        private IsLogicalNodeGen() {
        }

        /**
         * Decodes the logical cast code from bits 2 and 3 and tests the value with it.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object valueValue) {
            int state = state_;
            if ((state & 0b11) != 0 /* is-active isImplicitRLogicalVector || fallbackGuard(Object) */) {
                if ((state & 0b1) != 0 /* is-active isImplicitRLogicalVector(Object) */ && RTypesGen.isImplicitRLogicalVector((state & 0b1100) >>> 2, valueValue)) {
                    RLogicalVector value0_ = (RLogicalVector) RTypesGen.asImplicitRLogicalVector((state & 0b1100) >>> 2, valueValue);
                    return this.isType(value0_);
                } else if ((state & 0b10) != 0 /* is-active fallbackGuard(Object) */ && fallbackGuard_(valueValue)) {
                    return this.isType(valueValue);
                }

            }
            // Miss: invalidate and respecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * Stores the nonzero logical cast code in bits 2 and 3, or sets the fallback bit when the
         * helper returns 0.
         */
        private byte executeAndSpecialize(Object valueValue) {
            int state = state_;
            int rLogicalVector_cast0;
            if ((rLogicalVector_cast0 = RTypesGen.specializeImplicitRLogicalVector(valueValue)) != 0) {
                RLogicalVector value0_ = (RLogicalVector) RTypesGen.asImplicitRLogicalVector(rLogicalVector_cast0, valueValue);
                state = state | (rLogicalVector_cast0 << 2);
                this.state_ = state = state | 0b1 /* add-active isImplicitRLogicalVector(Object) */;
                return this.isType(value0_);
            } else {
                this.state_ = state = state | 0b10 /* add-active fallbackGuard(Object) */;
                return this.isType(valueValue);
            }
        }

        /**
         * Only bits 0 and 1 count.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b11) == 0b0 /* only-inactive isImplicitRLogicalVector(Object) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (Integer.bitCount(state & 0b11) <= 1 /* is-single-active isImplicitRLogicalVector || fallbackGuard(Object) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Refuses exactly the values with a logical cast.
         */
        private static boolean fallbackGuard_(Object valueValue) {
            if (RTypesGen.isImplicitRLogicalVector(valueValue)) {
                return false;
            }
            return true;
        }

        /**
         * Private constructor; instances come from here.
         */
        public static IsTypeFunctions.IsLogical create() {
            return new IsLogicalNodeGen();
        }
    }

    /**
     * Laid out like the array node: a vector branch for values implicitly convertible to
     * RAbstractVector and a fallback, both through isType overloads.
     */
    @GeneratedBy(IsTypeFunctions.IsMatrix.class)
    public static final class IsMatrixNodeGen extends IsTypeFunctions.IsMatrix {

        /**
         * Bit 0 vector branch, bit 1 fallback, bits 2 to 9 the vector cast code.
         */
        @CompilationFinal private int state_;

        private IsMatrixNodeGen() {
        }

        /**
         * Vector test with the stored cast code first, guarded fallback second.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object valueValue) {
            int state = state_;
            if ((state & 0b11) != 0 /* is-active isImplicitRAbstractVector || fallbackGuard(Object) */) {
                if ((state & 0b1) != 0 /* is-active isImplicitRAbstractVector(Object) */ && RTypesGen.isImplicitRAbstractVector((state & 0b1111111100) >>> 2, valueValue)) {
                    RAbstractVector value0_ = (RAbstractVector) RTypesGen.asImplicitRAbstractVector((state & 0b1111111100) >>> 2, valueValue);
                    return this.isType(value0_);
                } else if ((state & 0b10) != 0 /* is-active fallbackGuard(Object) */ && fallbackGuard_(valueValue)) {
                    return this.isType(valueValue);
                }

            }
            // Miss: leave compiled code before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * A nonzero cast code is shifted into bits 2 to 9 together with bit 0; otherwise bit 1 is
         * set.
         */
        private byte executeAndSpecialize(Object valueValue) {
            int state = state_;
            int rAbstractVector_cast0;
            if ((rAbstractVector_cast0 = RTypesGen.specializeImplicitRAbstractVector(valueValue)) != 0) {
                RAbstractVector value0_ = (RAbstractVector) RTypesGen.asImplicitRAbstractVector(rAbstractVector_cast0, valueValue);
                state = state | (rAbstractVector_cast0 << 2);
                this.state_ = state = state | 0b1 /* add-active isImplicitRAbstractVector(Object) */;
                return this.isType(value0_);
            } else {
                this.state_ = state = state | 0b10 /* add-active fallbackGuard(Object) */;
                return this.isType(valueValue);
            }
        }

        /**
         * Masks with 0b11 so the cast code does not affect the cost.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b11) == 0b0 /* only-inactive isImplicitRAbstractVector(Object) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (Integer.bitCount(state & 0b11) <= 1 /* is-single-active isImplicitRAbstractVector || fallbackGuard(Object) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Refuses every value that has an implicit RAbstractVector conversion.
         */
        private static boolean fallbackGuard_(Object valueValue) {
            if (RTypesGen.isImplicitRAbstractVector(valueValue)) {
                return false;
            }
            return true;
        }

        /**
         * Private constructor; instances come from here.
         */
        public static IsTypeFunctions.IsMatrix create() {
            return new IsMatrixNodeGen();
        }
    }

    /**
     * Two branches: RSymbol, and everything else, through isType overloads.
     */
    @GeneratedBy(IsTypeFunctions.IsName.class)
    public static final class IsNameNodeGen extends IsTypeFunctions.IsName {

        /**
         * Bit 0 symbol branch, bit 1 fallback; no cast code.
         */
        @CompilationFinal private int state_;

        private IsNameNodeGen() {
        }

        /**
         * Symbols first, then the guarded fallback.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object valueValue) {
            int state = state_;
            if ((state & 0b11) != 0 /* is-active isRSymbol(RSymbol) || fallbackGuard(RSymbol, Object) */) {
                if ((state & 0b1) != 0 /* is-active isRSymbol(RSymbol) */ && valueValue instanceof RSymbol) {
                    RSymbol value0_ = (RSymbol) valueValue;
                    return this.isType(value0_);
                } else if ((state & 0b10) != 0 /* is-active fallbackGuard(RSymbol, Object) */ && fallbackGuard_(state, valueValue)) {
                    return this.isType(valueValue);
                }

            }
            // Miss: respecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * A symbol records bit 0, any other value bit 1.
         */
        private byte executeAndSpecialize(Object valueValue) {
            int state = state_;
            if (valueValue instanceof RSymbol) {
                RSymbol value0_ = (RSymbol) valueValue;
                this.state_ = state = state | 0b1 /* add-active isRSymbol(RSymbol) */;
                return this.isType(value0_);
            } else {
                this.state_ = state = state | 0b10 /* add-active fallbackGuard(RSymbol, Object) */;
                return this.isType(valueValue);
            }
        }

        /**
         * Whole-field power-of-two test decides MONOMORPHIC versus POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) /* only-inactive isRSymbol(RSymbol) */ {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* only-active isRSymbol(RSymbol) || fallbackGuard(RSymbol, Object) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * A symbol is kept out of the fallback unless the symbol branch is active and so was tried
         * first.
         */
        private static boolean fallbackGuard_(int state, Object valueValue) {
            if ((state & 0b1) == 0 /* is-not-active isRSymbol(RSymbol) */ && valueValue instanceof RSymbol) {
                return false;
            }
            return true;
        }

        /**
         * Private constructor; instances come from here.
         */
        public static IsTypeFunctions.IsName create() {
            return new IsNameNodeGen();
        }
    }

    /**
     * Three branches in order: values convertible to RIntVector, values convertible to
     * RDoubleVector, and everything else. Only the int branch uses a ConditionProfile, created
     * once under the lock.
     */
    @GeneratedBy(IsTypeFunctions.IsNumeric.class)
    public static final class IsNumericNodeGen extends IsTypeFunctions.IsNumeric {

        /**
         * Bits 0 to 2 mark int, double and fallback; bits 3 and 4 hold the int cast code and bits
         * 5 and 6 the double cast code. Example: int code 2 and double code 1 give 0b11 | (2 << 3)
         * | (1 << 5) = 0b110011.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Created when the int branch is first recorded and passed to isType on every int-vector
         * call.
         */
        @CompilationFinal private ConditionProfile isType0_profile_;

        private IsNumericNodeGen() {
        }

        /**
         * With state_ = 0b110011 the int test decodes (0b110011 & 0b11000) >>> 3 = 2 and the
         * double test (0b110011 & 0b1100000) >>> 5 = 1. The int test comes first, so a value that
         * passes both casts takes the int branch.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object valueValue) {
            int state = state_;
            if ((state & 0b111) != 0 /* is-active isImplicitRIntVector || isImplicitRDoubleVector || fallbackGuard(Object) */) {
                if ((state & 0b1) != 0 /* is-active isImplicitRIntVector(Object) */ && RTypesGen.isImplicitRIntVector((state & 0b11000) >>> 3, valueValue)) {
                    RIntVector value0_ = (RIntVector) RTypesGen.asImplicitRIntVector((state & 0b11000) >>> 3, valueValue);
                    return this.isType(value0_, isType0_profile_);
                } else if ((state & 0b10) != 0 /* is-active isImplicitRDoubleVector(Object) */ && RTypesGen.isImplicitRDoubleVector((state & 0b1100000) >>> 5, valueValue)) {
                    RDoubleVector value1_ = (RDoubleVector) RTypesGen.asImplicitRDoubleVector((state & 0b1100000) >>> 5, valueValue);
                    return this.isType(value1_);
                } else if ((state & 0b100) != 0 /* is-active fallbackGuard(Object) */ && fallbackGuard_(valueValue)) {
                    return this.isType(valueValue);
                }

            }
            // Miss: respecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * Tries the int cast before the double cast. The lock covers the profile creation and the
         * state change and is released before isType runs.
         */
        private byte executeAndSpecialize(Object valueValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                int rIntVector_cast0;
                if ((rIntVector_cast0 = RTypesGen.specializeImplicitRIntVector(valueValue)) != 0) {
                    RIntVector value0_ = (RIntVector) RTypesGen.asImplicitRIntVector(rIntVector_cast0, valueValue);
                    // The profile is stored before the volatile write of state_, so readers that
                    // see bit 0 also see the profile.
                    this.isType0_profile_ = ConditionProfile.createBinaryProfile();
                    state = state | (rIntVector_cast0 << 3);
                    this.state_ = state = state | 0b1 /* add-active isImplicitRIntVector(Object) */;
                    lock.unlock();
                    hasLock = false;
                    return this.isType(value0_, isType0_profile_);
                } else {
                    int rDoubleVector_cast1;
                    if ((rDoubleVector_cast1 = RTypesGen.specializeImplicitRDoubleVector(valueValue)) != 0) {
                        RDoubleVector value1_ = (RDoubleVector) RTypesGen.asImplicitRDoubleVector(rDoubleVector_cast1, valueValue);
                        state = state | (rDoubleVector_cast1 << 5);
                        this.state_ = state = state | 0b10 /* add-active isImplicitRDoubleVector(Object) */;
                        lock.unlock();
                        hasLock = false;
                        return this.isType(value1_);
                    } else {
                        this.state_ = state = state | 0b100 /* add-active fallbackGuard(Object) */;
                        lock.unlock();
                        hasLock = false;
                        return this.isType(valueValue);
                    }
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Counts only bits 0 to 2; the two cast-code fields are ignored.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b111) == 0b0) /* only-inactive isImplicitRIntVector(Object) */ {
                return NodeCost.UNINITIALIZED;
            } else {
                if (Integer.bitCount(state & 0b111) <= 1 /* is-single-active isImplicitRIntVector || isImplicitRDoubleVector || fallbackGuard(Object) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Refuses values with either an int or a double cast, so only values neither branch could
         * take reach the fallback.
         */
        private static boolean fallbackGuard_(Object valueValue) {
            if (RTypesGen.isImplicitRIntVector(valueValue)) {
                return false;
            }
            if (RTypesGen.isImplicitRDoubleVector(valueValue)) {
                return false;
            }
            return true;
        }

        /**
         * Private constructor; instances come from here.
         */
        public static IsTypeFunctions.IsNumeric create() {
            return new IsNumericNodeGen();
        }
    }

    /**
     * Four branches: RNull, foreign values through a per-receiver cached InteropLibrary, foreign
     * values through the uncached library once caching was given up, and everything else. Unlike
     * the function node, the cached entries need no executable check.
     */
    @GeneratedBy(IsTypeFunctions.IsNull.class)
    public static final class IsNullNodeGen extends IsTypeFunctions.IsNull {

        /**
         * Bit 0 RNull, bit 1 cached interop, bit 2 uncached interop, bit 3 fallback. Volatile
         * because execute reads it without the lock.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Bit 0 set once the cached interop branch is abandoned; never cleared here.
         */
        @CompilationFinal private volatile int exclude_;
        @Child private IsNullNodeGen.IsType1Data isType1_cache;

        private IsNullNodeGen() {
        }

        /**
         * ExplodeLoop unrolls the cache walk in compiled code. RNull is tested first; the three
         * other branches sit under one combined check of bits 1 to 3.
         */
        @Override
        @ExplodeLoop
        public Object execute(VirtualFrame frameValue, Object valueValue) {
            int state = state_;
            if ((state & 0b1111) != 0 /* is-active isRNull(RNull) || isType2(Object), isType3, fallbackGuard */) {
                if ((state & 0b1) != 0 /* is-active isRNull(RNull) */ && RTypes.isRNull(valueValue)) {
                    RNull value0_ = (RNull) RTypes.asRNull(valueValue);
                    return this.isType(value0_);
                } else if ((state & 0b1110) != 0 /* is-active isType2(Object) || isType3(Object) || fallbackGuard(Object) */) {
                    if ((state & 0b10) != 0 /* is-active isType2(Object) */) {
                        for (IsNullNodeGen.IsType1Data s2_ = isType1_cache; s2_ != null; s2_ = s2_.next_) {
                            // An entry serves a value if its library accepts it and the value is
                            // foreign; the first such entry wins.
                            if ((s2_.interop_.accepts(valueValue)) && (RRuntime.isForeignObject(valueValue))) {
                                return this.isType(valueValue, s2_.interop_);
                            }
                        }
                    }
                    // Once the uncached branch is active, every foreign value that missed the
                    // cache is handled through the boundary method.
                    if ((state & 0b100) != 0 /* is-active isType3(Object) */ && RRuntime.isForeignObject(valueValue)) {
                        return isType3Boundary(state, valueValue);
                    } else if ((state & 0b1000) != 0 /* is-active fallbackGuard(Object) */ && fallbackGuard_(state, valueValue)) {
                        return this.isType(valueValue);
                    }

                }
            }
            // Miss: respecialize in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * Gets the uncached library for this particular value and calls isType with it, with this
         * node as the encapsulating node and the previous one restored afterwards. TruffleBoundary
         * keeps this lookup from being compiled into the caller.
         */
        @TruffleBoundary
        private Object isType3Boundary(int state, Object valueValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary isType3_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(valueValue);
                return this.isType(valueValue, isType3_interop__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Holds the lock while choosing a branch and changing the cache and state_, and releases
         * it before isType runs; hasLock lets finally unlock only if still held.
         */
        private byte executeAndSpecialize(Object valueValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            int exclude = exclude_;
            try {
                if (RTypes.isRNull(valueValue)) {
                    RNull value0_ = (RNull) RTypes.asRNull(valueValue);
                    this.state_ = state = state | 0b1 /* add-active isRNull(RNull) */;
                    lock.unlock();
                    hasLock = false;
                    return this.isType(value0_);
                }
                {
                    // The cached branch is tried only while not excluded.
                    if (exclude == 0 /* is-not-excluded isType2(Object) */) {
                        int count2_ = 0;
                        IsNullNodeGen.IsType1Data s2_ = isType1_cache;
                        if ((state & 0b10) != 0 /* is-active isType2(Object) */) {
                            // Walks the entries, counting those that do not fit; the count is
                            // compared with the cache size below.
                            while (s2_ != null) {
                                if ((s2_.interop_.accepts(valueValue)) && (RRuntime.isForeignObject(valueValue))) {
                                    break;
                                }
                                s2_ = s2_.next_;
                                count2_++;
                            }
                        }
                        if (s2_ == null) {
                            if (RRuntime.isForeignObject(valueValue)) {
                                // A foreign value gets a new entry, with a library created for it,
                                // while fewer than getInteropLibraryCacheSize() entries exist.
                                if (count2_ < DSLConfig.getInteropLibraryCacheSize()) {
                                    s2_ = super.insert(new IsNullNodeGen.IsType1Data(isType1_cache));
                                    s2_.interop_ = s2_.insertAccessor((InteropLibrary) INTEROP_LIBRARY_.create(valueValue));
                                    isType1_cache = s2_;
                                    this.state_ = state = state | 0b10 /* add-active isType2(Object) */;
                                }
                            }
                        }
                        if (s2_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return this.isType(valueValue, s2_.interop_);
                        }
                    }
                    InteropLibrary isType3_interop__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        // Cache full or excluded: any foreign value switches the node to the
                        // uncached branch for good. Example with a cache size of 3: three entries
                        // exist, a fourth receiver none of them accepts leaves count2_ = 3, so no
                        // entry is added and execution arrives here.
                        if (RRuntime.isForeignObject(valueValue)) {
                            isType3_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(valueValue);
                            // Sets the exclude bit, drops the list and clears bit 1, so execute no
                            // longer walks the cache and no new entries are made.
                            this.exclude_ = exclude |= 0b1 /* add-excluded isType2(Object) */;
                            this.isType1_cache = null;
                            state = state & ~0b10 /* remove-active isType2(Object) */;
                            this.state_ = state = state | 0b100 /* add-active isType3(Object) */;
                            lock.unlock();
                            hasLock = false;
                            return this.isType(valueValue, isType3_interop__);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Values that are neither RNull nor foreign end here.
                this.state_ = state = state | 0b1000 /* add-active fallbackGuard(Object) */;
                lock.unlock();
                hasLock = false;
                return this.isType(valueValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC needs one active bit and at most one cache entry.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) /* only-inactive isRNull(RNull) */ {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    IsNullNodeGen.IsType1Data s2_ = isType1_cache;
                    if ((s2_ == null || s2_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * RNull is refused only while its branch is inactive. Foreign values are refused while the
         * uncached branch is inactive, so a foreign value missing every cache entry goes back to
         * executeAndSpecialize to be cached or to trigger the switch.
         */
        private static boolean fallbackGuard_(int state, Object valueValue) {
            if ((state & 0b1) == 0 /* is-not-active isRNull(RNull) */ && RTypes.isRNull(valueValue)) {
                return false;
            }
            if ((state & 0b100) == 0 /* is-not-active isType3(Object) */ && RRuntime.isForeignObject(valueValue)) {
                return false;
            }
            return true;
        }

        /**
         * Private constructor; instances come from here.
         */
        public static IsTypeFunctions.IsNull create() {
            return new IsNullNodeGen();
        }

        @GeneratedBy(IsTypeFunctions.IsNull.class)
        private static final class IsType1Data extends Node {

            @Child IsNullNodeGen.IsType1Data next_;
            @Child InteropLibrary interop_;

            IsType1Data(IsNullNodeGen.IsType1Data next_) {
                this.next_ = next_;
            }

            /**
             * Reports NONE; the owning node's getCost accounts for the cache.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /**
             * Exposes the protected Node.insert so the owning node can adopt a library as this
             * entry's child.
             */
            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return (T) insert(node);
            }

        }

    }

    /**
     * Three branches in order: RAttributable values and foreign TruffleObjects, both through
     * isObject overloads, and everything else through isType.
     */
    @GeneratedBy(IsTypeFunctions.IsObject.class)
    public static final class IsObjectNodeGen extends IsTypeFunctions.IsObject {

        /**
         * Bits 0 to 2 mark attributable, foreign and fallback; no cast code.
         */
        @CompilationFinal private int state_;

        private IsObjectNodeGen() {
        }

        /**
         * The branches are tested one after another because the foreign branch has a second
         * condition; a TruffleObject that is not foreign falls through to the fallback test.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object valueValue) {
            int state = state_;
            if ((state & 0b111) != 0 /* is-active isHasClassNode__(IsObject_this, RAttributable, RAttributable nodeValue_, boolean result) || isForeignObjectNode__(IsObject_this, TruffleObject, TruffleObject nodeValue_, boolean result) || fallbackGuard(HasClass, TruffleObject, Object) */) {
                // RAttributable is tested before the foreign check, so a value that is both takes
                // isObject(RAttributable).
                if ((state & 0b1) != 0 /* is-active isHasClassNode__(IsObject_this, RAttributable, RAttributable nodeValue_, boolean result) */ && valueValue instanceof RAttributable) {
                    RAttributable nodeValue__ = (RAttributable) valueValue;
                    return this.isObject(nodeValue__);
                }
                if ((state & 0b10) != 0 /* is-active isForeignObjectNode__(IsObject_this, TruffleObject, TruffleObject nodeValue_, boolean result) */ && valueValue instanceof TruffleObject) {
                    TruffleObject nodeValue2_ = (TruffleObject) valueValue;
                    if (RRuntime.isForeignObject(nodeValue2_)) {
                        return this.isObject(nodeValue2_);
                    }
                }
                if ((state & 0b100) != 0 /* is-active fallbackGuard(HasClass, TruffleObject, Object) */ && fallbackGuard_(state, valueValue)) {
                    return this.isType(valueValue);
                }

            }
            // Miss: respecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * Same dispatch as the frame-taking execute, returning the byte without boxing.
         */
        @Override
        public byte execute(Object valueValue) {
            int state = state_;
            if ((state & 0b111) != 0 /* is-active isHasClassNode__(IsObject_this, RAttributable, RAttributable nodeValue_, boolean result) || isForeignObjectNode__(IsObject_this, TruffleObject, TruffleObject nodeValue_, boolean result) || fallbackGuard(HasClass, TruffleObject, Object) */) {
                if ((state & 0b1) != 0 /* is-active isHasClassNode__(IsObject_this, RAttributable, RAttributable nodeValue_, boolean result) */ && valueValue instanceof RAttributable) {
                    RAttributable nodeValue__ = (RAttributable) valueValue;
                    return this.isObject(nodeValue__);
                }
                if ((state & 0b10) != 0 /* is-active isForeignObjectNode__(IsObject_this, TruffleObject, TruffleObject nodeValue_, boolean result) */ && valueValue instanceof TruffleObject) {
                    TruffleObject nodeValue2_ = (TruffleObject) valueValue;
                    if (RRuntime.isForeignObject(nodeValue2_)) {
                        return this.isObject(nodeValue2_);
                    }
                }
                if ((state & 0b100) != 0 /* is-active fallbackGuard(HasClass, TruffleObject, Object) */ && fallbackGuard_(state, valueValue)) {
                    return this.isType(valueValue);
                }

            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * RAttributable first, then a foreign TruffleObject; every remaining value records the
         * fallback bit.
         */
        private byte executeAndSpecialize(Object valueValue) {
            int state = state_;
            if (valueValue instanceof RAttributable) {
                RAttributable nodeValue__ = (RAttributable) valueValue;
                this.state_ = state = state | 0b1 /* add-active isHasClassNode__(IsObject_this, RAttributable, RAttributable nodeValue_, boolean result) */;
                return this.isObject(nodeValue__);
            } else {
                if (valueValue instanceof TruffleObject) {
                    TruffleObject nodeValue2_ = (TruffleObject) valueValue;
                    if (RRuntime.isForeignObject(nodeValue2_)) {
                        this.state_ = state = state | 0b10 /* add-active isForeignObjectNode__(IsObject_this, TruffleObject, TruffleObject nodeValue_, boolean result) */;
                        return this.isObject(nodeValue2_);
                    }
                }
                this.state_ = state = state | 0b100 /* add-active fallbackGuard(HasClass, TruffleObject, Object) */;
                return this.isType(valueValue);
            }
        }

        /**
         * Whole-field test; any two recorded branches give POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) /* only-inactive isHasClassNode__(IsObject_this, RAttributable, RAttributable nodeValue_, boolean result) */ {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* only-active isHasClassNode__(IsObject_this, RAttributable, RAttributable nodeValue_, boolean result) || isForeignObjectNode__(IsObject_this, TruffleObject, TruffleObject nodeValue_, boolean result) || fallbackGuard(HasClass, TruffleObject, Object) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * RAttributable values are refused only while their branch is inactive; foreign objects
         * are refused whatever the state.
         */
        private static boolean fallbackGuard_(int state, Object valueValue) {
            if ((state & 0b1) == 0 /* is-not-active isHasClassNode__(IsObject_this, RAttributable, RAttributable nodeValue_, boolean result) */ && valueValue instanceof RAttributable) {
                return false;
            }
            if (valueValue instanceof TruffleObject) {
                TruffleObject nodeValue2_ = (TruffleObject) valueValue;
                if (RRuntime.isForeignObject(nodeValue2_)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Private constructor; instances come from here.
         */
        public static IsTypeFunctions.IsObject create() {
            return new IsObjectNodeGen();
        }
    }

    /**
     * Three branches in order: RNull, RPairList, and everything else, through isType overloads.
     */
    @GeneratedBy(IsTypeFunctions.IsPairList.class)
    public static final class IsPairListNodeGen extends IsTypeFunctions.IsPairList {

        /**
         * Bits 0 to 2 mark RNull, pair list and fallback; no cast code.
         */
        @CompilationFinal private int state_;

        private IsPairListNodeGen() {
        }

        /**
         * RNull is tested first, then pair lists, then the guarded fallback.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object valueValue) {
            int state = state_;
            if ((state & 0b111) != 0 /* is-active isRNull(RNull) || isRPairList(RPairList) || fallbackGuard(RNull, Object) */) {
                if ((state & 0b1) != 0 /* is-active isRNull(RNull) */ && RTypes.isRNull(valueValue)) {
                    RNull value0_ = (RNull) RTypes.asRNull(valueValue);
                    return this.isType(value0_);
                } else if ((state & 0b10) != 0 /* is-active isRPairList(RPairList) */ && valueValue instanceof RPairList) {
                    RPairList value1_ = (RPairList) valueValue;
                    return this.isType(value1_);
                } else if ((state & 0b100) != 0 /* is-active fallbackGuard(RNull, Object) */ && fallbackGuard_(state, valueValue)) {
                    return this.isType(valueValue);
                }

            }
            // Miss: respecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * The first test that passes records its bit; other values record the fallback bit 0b100.
         */
        private byte executeAndSpecialize(Object valueValue) {
            int state = state_;
            if (RTypes.isRNull(valueValue)) {
                RNull value0_ = (RNull) RTypes.asRNull(valueValue);
                this.state_ = state = state | 0b1 /* add-active isRNull(RNull) */;
                return this.isType(value0_);
            } else if (valueValue instanceof RPairList) {
                RPairList value1_ = (RPairList) valueValue;
                this.state_ = state = state | 0b10 /* add-active isRPairList(RPairList) */;
                return this.isType(value1_);
            } else {
                this.state_ = state = state | 0b100 /* add-active fallbackGuard(RNull, Object) */;
                return this.isType(valueValue);
            }
        }

        /**
         * Whole-field power-of-two test.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) /* only-inactive isRNull(RNull) */ {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* only-active isRNull(RNull) || isRPairList(RPairList) || fallbackGuard(RNull, Object) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * RNull and pair lists are kept out of the fallback unless their own branch is active and
         * so was tried first.
         */
        private static boolean fallbackGuard_(int state, Object valueValue) {
            if ((state & 0b1) == 0 /* is-not-active isRNull(RNull) */ && RTypes.isRNull(valueValue)) {
                return false;
            }
            if ((state & 0b10) == 0 /* is-not-active isRPairList(RPairList) */ && valueValue instanceof RPairList) {
                return false;
            }
            return true;
        }

        /**
         * Private constructor; instances come from here.
         */
        public static IsTypeFunctions.IsPairList create() {
            return new IsPairListNodeGen();
        }
    }

    /**
     * Two branches: values implicitly convertible to RRawVector, and everything else.
     */
    @GeneratedBy(IsTypeFunctions.IsRaw.class)
    public static final class IsRawNodeGen extends IsTypeFunctions.IsRaw {

        /**
         * Bit 0 raw branch, bit 1 fallback, bits 2 and 3 the raw cast code.
         */
        @CompilationFinal private int state_;

        private IsRawNodeGen() {
        }

        /**
         * Decodes the raw cast code from bits 2 and 3 before testing the value.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object valueValue) {
            int state = state_;
            if ((state & 0b11) != 0 /* is-active isImplicitRRawVector || fallbackGuard(Object) */) {
                if ((state & 0b1) != 0 /* is-active isImplicitRRawVector(Object) */ && RTypesGen.isImplicitRRawVector((state & 0b1100) >>> 2, valueValue)) {
                    RRawVector value0_ = (RRawVector) RTypesGen.asImplicitRRawVector((state & 0b1100) >>> 2, valueValue);
                    return this.isType(value0_);
                } else if ((state & 0b10) != 0 /* is-active fallbackGuard(Object) */ && fallbackGuard_(valueValue)) {
                    return this.isType(valueValue);
                }

            }
            // Miss: invalidate and respecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * A nonzero raw cast code is stored in bits 2 and 3 with bit 0; otherwise bit 1 is set.
         */
        private byte executeAndSpecialize(Object valueValue) {
            int state = state_;
            int rRawVector_cast0;
            if ((rRawVector_cast0 = RTypesGen.specializeImplicitRRawVector(valueValue)) != 0) {
                RRawVector value0_ = (RRawVector) RTypesGen.asImplicitRRawVector(rRawVector_cast0, valueValue);
                state = state | (rRawVector_cast0 << 2);
                this.state_ = state = state | 0b1 /* add-active isImplicitRRawVector(Object) */;
                return this.isType(value0_);
            } else {
                this.state_ = state = state | 0b10 /* add-active fallbackGuard(Object) */;
                return this.isType(valueValue);
            }
        }

        /**
         * Only bits 0 and 1 count.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b11) == 0b0 /* only-inactive isImplicitRRawVector(Object) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (Integer.bitCount(state & 0b11) <= 1 /* is-single-active isImplicitRRawVector || fallbackGuard(Object) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Refuses exactly the values with a raw cast.
         */
        private static boolean fallbackGuard_(Object valueValue) {
            if (RTypesGen.isImplicitRRawVector(valueValue)) {
                return false;
            }
            return true;
        }

        /**
         * Private constructor; instances come from here.
         */
        public static IsTypeFunctions.IsRaw create() {
            return new IsRawNodeGen();
        }
    }

    /**
     * Takes a value and a mode. A vector value with a String mode goes to a branch keyed by the
     * mode object, up to a cache limit, and afterwards to a generic branch; any other pair takes
     * the fallback.
     */
    @GeneratedBy(IsTypeFunctions.IsVector.class)
    public static final class IsVectorNodeGen extends IsTypeFunctions.IsVector {

        /**
         * Bit 0 cached-mode branch, bit 1 generic-mode branch, bit 2 fallback; bits 3 to 9 hold
         * the vector cast code. Volatile because execute reads it without the lock.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Bit 0 set once the cached-mode branch is abandoned; after that every vector with a
         * String mode uses the generic branch.
         */
        @CompilationFinal private volatile int exclude_;
        /**
         * List of mode entries, newest first. A plain CompilationFinal reference rather than a
         * child, since entries hold only a String and an RType.
         */
        @CompilationFinal private IsVectorNodeGen.IsVectorCachedData isVectorCached_cache;

        private IsVectorNodeGen() {
        }

        /**
         * Both mode branches need a vector value and a String mode, so they share the outer
         * checks. Entries are matched by reference equality on the mode String, so the same String
         * object hits while an equal but distinct String does not.
         */
        @Override
        @ExplodeLoop
        public Object execute(VirtualFrame frameValue, Object valueValue, Object modeValue) {
            int state = state_;
            if ((state & 0b111) != 0 /* is-active isImplicitRAbstractVector || isVector(String), isVector2(String, RType type_) */) {
                if ((state & 0b11) != 0 /* is-active isImplicitRAbstractVector(Object) */ && RTypesGen.isImplicitRAbstractVector((state & 0b1111111000) >>> 3, valueValue)) {
                    RAbstractVector value0_ = (RAbstractVector) RTypesGen.asImplicitRAbstractVector((state & 0b1111111000) >>> 3, valueValue);
                    if (modeValue instanceof String) {
                        String mode_ = (String) modeValue;
                        if ((state & 0b1) != 0 /* is-active isVector(String) */) {
                            for (IsVectorNodeGen.IsVectorCachedData s1_ = isVectorCached_cache; s1_ != null; s1_ = s1_.next_) {
                                if ((s1_.cachedMode_ == (mode_))) {
                                    // Hit: passes the cached mode and the RType worked out by
                                    // typeFromMode when the entry was made, so the mode is not
                                    // converted again.
                                    return this.isVectorCached(value0_, mode_, s1_.cachedMode_, s1_.type_);
                                }
                            }
                        }
                        // Generic branch: the mode is handled on every call with no caching.
                        if ((state & 0b10) != 0 /* is-active isVector2(String, RType type_) */) {
                            return this.isVector(value0_, mode_);
                        }
                    }
                }
                // A value that is not a vector, or a mode that is not a String, ends in the
                // fallback.
                if ((state & 0b100) != 0 /* is-active fallbackGuard(Object, Object) */ && fallbackGuard_(valueValue, modeValue)) {
                    return this.isVector(valueValue, modeValue);
                }

            }
            // Miss: respecialize in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue, modeValue);
        }

        /**
         * Holds the lock while the cache and the state change and releases it before the chosen
         * isVector overload runs.
         */
        private byte executeAndSpecialize(Object valueValue, Object modeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            int exclude = exclude_;
            try {
                int rAbstractVector_cast0;
                if ((rAbstractVector_cast0 = RTypesGen.specializeImplicitRAbstractVector(valueValue)) != 0) {
                    RAbstractVector value0_ = (RAbstractVector) RTypesGen.asImplicitRAbstractVector(rAbstractVector_cast0, valueValue);
                    if (modeValue instanceof String) {
                        String mode_ = (String) modeValue;
                        if (exclude == 0 /* is-not-excluded isVector(String) */) {
                            // The cache limit comes from DSLConfig.getCacheSize with 5 as the
                            // argument.
                            int isVector2_isVectorCached__limit = (int) DSLConfig.getCacheSize(5);
                            int count1_ = 0;
                            IsVectorNodeGen.IsVectorCachedData s1_ = isVectorCached_cache;
                            if ((state & 0b1) != 0 /* is-active isVector(String) */) {
                                // Walks the entries by reference equality, counting those passed.
                                while (s1_ != null) {
                                    if ((s1_.cachedMode_ == (mode_))) {
                                        break;
                                    }
                                    s1_ = s1_.next_;
                                    count1_++;
                                }
                            }
                            if (s1_ == null) {
                                // A new mode gets an entry while the count is under the limit;
                                // typeFromMode runs once here and its result is kept in the entry.
                                if (count1_ < (isVector2_isVectorCached__limit)) {
                                    s1_ = new IsVectorNodeGen.IsVectorCachedData(isVectorCached_cache);
                                    s1_.cachedMode_ = mode_;
                                    s1_.type_ = IsTypeFunctions.IsVector.typeFromMode(mode_);
                                    isVectorCached_cache = s1_;
                                    state = state | (rAbstractVector_cast0 << 3);
                                    this.state_ = state = state | 0b1 /* add-active isVector(String) */;
                                }
                            } else {
                                // Existing entry found: the branch bit and cast code are ORed in
                                // again, which leaves them unchanged if already set.
                                state = state | (rAbstractVector_cast0 << 3);
                                this.state_ = state = state | 0b1 /* add-active isVector(String) */;
                            }
                            if (s1_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return this.isVectorCached(value0_, mode_, s1_.cachedMode_, s1_.type_);
                            }
                        }
                        // Reached when the cache is excluded or full: the cached branch is turned
                        // off for good, its entries dropped, and the generic branch takes every
                        // later vector-with-String-mode call. Example with a limit of 5: five
                        // distinct mode Strings fill the cache, the sixth finds count1_ = 5, adds
                        // nothing and comes here.
                        this.exclude_ = exclude |= 0b1 /* add-excluded isVector(String) */;
                        this.isVectorCached_cache = null;
                        state = state & ~0b1 /* remove-active isVector(String) */;
                        state = state | (rAbstractVector_cast0 << 3);
                        this.state_ = state = state | 0b10 /* add-active isVector2(String, RType type_) */;
                        lock.unlock();
                        hasLock = false;
                        return this.isVector(value0_, mode_);
                    }
                }
                // Neither a vector value nor a String mode: record the fallback.
                this.state_ = state = state | 0b100 /* add-active fallbackGuard(Object, Object) */;
                lock.unlock();
                hasLock = false;
                return this.isVector(valueValue, modeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC needs one of bits 0 to 2 set and at most one cache entry; the cast code is
         * masked off.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b111) == 0b0) /* only-inactive isVector(String) */ {
                return NodeCost.UNINITIALIZED;
            } else {
                if (Integer.bitCount(state & 0b111) <= 1 /* is-single-active isImplicitRAbstractVector || isVector(String) || isVector2(String, RType type_) */) {
                    IsVectorNodeGen.IsVectorCachedData s1_ = isVectorCached_cache;
                    if ((s1_ == null || s1_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Refuses only the pairs a mode branch could take, a vector value with a String mode.
         */
        private static boolean fallbackGuard_(Object valueValue, Object modeValue) {
            if (RTypesGen.isImplicitRAbstractVector(valueValue)) {
                if (modeValue instanceof String) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Private constructor; instances come from here.
         */
        public static IsTypeFunctions.IsVector create() {
            return new IsVectorNodeGen();
        }

        /**
         * One remembered mode: the String compared by reference, the RType from typeFromMode, and
         * the next entry. Its fields are set before the entry is linked in and not changed
         * afterwards, so compiled code can fold them.
         */
        @GeneratedBy(IsTypeFunctions.IsVector.class)
        private static final class IsVectorCachedData {

            @CompilationFinal IsVectorNodeGen.IsVectorCachedData next_;
            @CompilationFinal String cachedMode_;
            @CompilationFinal RType type_;

            IsVectorCachedData(IsVectorNodeGen.IsVectorCachedData next_) {
                this.next_ = next_;
            }

        }

    }

}
