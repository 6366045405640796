/*
 * Evaluates one child expression and turns it into a boolean. doLongCase handles a long,
 * doPointerCase a native pointer and doGeneric every remaining value, so any input has a result
 * without UnsupportedSpecializationException. The state field collects one bit per case seen, and
 * executeGeneric and executeI1 read it to pick a path. An unboxed path fetches a long through
 * executeI64 while doLongCase is the only case seen. A boxed path checks each seen case in turn. A
 * value fitting none is passed to executeAndSpecialize, which records its case; prepareForAOT
 * marks all cases in advance, and resetAOT wipes them on the first interpreted run.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.handles;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(GraalVMPointsToHandleSpace.class)
@SuppressWarnings("unused")
public final class GraalVMPointsToHandleSpaceNodeGen extends GraalVMPointsToHandleSpace implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode child;
    /**
     * Bit 0x1 marks AOT preparation; 0x2, 0x4 and 0x8 mark the long, native-pointer and fallback
     * cases.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private GraalVMPointsToHandleSpaceNodeGen(LLVMExpressionNode child) {
        this.child = child;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateValue = state;
        // Choosing the unboxed path needs 0x2 set with 0x4 and 0x8 clear. For example, 0x2
        // qualifies, while 0xa (long plus fallback) and 0xf (after prepareForAOT) do not; 0 fails
        // the second test, so a fresh node runs the boxed path first.
        if ((stateValue & 0xc) == 0 && (stateValue & 0xe) != 0) {
            return executeGenericLong(stateValue, frameValue);
        } else {
            return executeGenericGeneric(stateValue, frameValue);
        }
    }

    private Object executeGenericLong(int stateValue, VirtualFrame frameValue) {
        long longValue;
        // executeI64 returns the child's value without boxing; when the child produces something
        // else, UnexpectedResultException carries it to executeAndSpecialize, whose new bit moves
        // later calls to the boxed path.
        try {
            longValue = this.child.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            return this.executeAndSpecialize(ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && ((stateValue & 0x1)) != 0 /* is-active executeAndSpecialize(Object) */) {
            return executeAndSpecialize(longValue);
        }
        // Only the dispatch in executeGeneric leads here, and it requires 0x2, as this assertion
        // checks.
        assert (stateValue & 0x2) != 0 /* is-active doLongCase(long) */;
        return doLongCase(longValue);
    }

    private Object executeGenericGeneric(int stateValue, VirtualFrame frameValue) {
        Object childValue_ = this.child.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && ((stateValue & 0x1)) != 0) /* is-active executeAndSpecialize(Object) */ {
            return executeAndSpecialize(childValue_);
        }
        // The long test comes first and the fallback last, matching executeAndSpecialize, so a
        // value is handled by the same case it would be assigned.
        if (((stateValue & 0x2)) != 0 /* is-active doLongCase(long) */ && (childValue_ instanceof Long)) {
            long longValue = (long) (Long) childValue_;
            return this.doLongCase(longValue);
        }
        if (((stateValue & 0x4)) != 0 /* is-active doPointerCase(LLVMNativePointer) */ && LLVMTypes.isNativePointer(childValue_)) {
            LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(childValue_);
            return this.doPointerCase(nativeValue);
        }
        // fallbackGuard_ keeps doGeneric from taking a long or native pointer whose dedicated case
        // has not been activated yet; such a value falls through to respecialization.
        if (((stateValue & 0x8)) != 0 /* is-active doGeneric(Object) */ && fallbackGuard_(stateValue, childValue_)) {
            return doGeneric(childValue_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // Compiled code is discarded before the state changes so that the added bit takes effect
        // when the node is compiled again.
        return executeAndSpecialize(childValue_);
    }

    @Override
    public boolean executeI1(VirtualFrame frameValue) {
        int stateValue = state;
        // Applies the same path test as executeGeneric, returning the case's boolean directly
        // instead of as an Object.
        if ((stateValue & 0xc) == 0 && (stateValue & 0xe) != 0) {
            return executeBooleanLong(stateValue, frameValue);
        } else {
            return executeBooleanGeneric(stateValue, frameValue);
        }
    }

    private boolean executeBooleanLong(int stateValue, VirtualFrame frameValue) {
        long longValue;
        try {
            longValue = this.child.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            return this.executeAndSpecialize(ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && ((stateValue & 0x1)) != 0 /* is-active executeAndSpecialize(Object) */) {
            return executeAndSpecialize(longValue);
        }
        assert (stateValue & 0x2) != 0 /* is-active doLongCase(long) */;
        return doLongCase(longValue);
    }

    private boolean executeBooleanGeneric(int stateValue, VirtualFrame frameValue) {
        Object childValue_ = this.child.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && ((stateValue & 0x1)) != 0) /* is-active executeAndSpecialize(Object) */ {
            return executeAndSpecialize(childValue_);
        }
        if (((stateValue & 0x2)) != 0 /* is-active doLongCase(long) */ && (childValue_ instanceof Long)) {
            long longValue = (long) (Long) childValue_;
            return this.doLongCase(longValue);
        }
        if (((stateValue & 0x4)) != 0 /* is-active doPointerCase(LLVMNativePointer) */ && LLVMTypes.isNativePointer(childValue_)) {
            LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(childValue_);
            return this.doPointerCase(nativeValue);
        }
        if (((stateValue & 0x8)) != 0 /* is-active doGeneric(Object) */ && fallbackGuard_(stateValue, childValue_)) {
            return doGeneric(childValue_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(childValue_);
    }

    private boolean executeAndSpecialize(Object childValue) {
        // When 0x1 is set, the state drops to 0 before being read, so the pre-enabled cases vanish
        // and only the current value's case is recorded.
        if ((state & 0x1) != 0) {
            resetAOT();
        }
        int stateValue = this.state;
        if (childValue instanceof Long) {
            long longValue = (long) (Long) childValue;
            this.state = stateValue = stateValue | 0x2 /* add-active doLongCase(long) */;
            return this.doLongCase(longValue);
        }
        if (LLVMTypes.isNativePointer(childValue)) {
            LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(childValue);
            this.state = stateValue = stateValue | 0x4 /* add-active doPointerCase(LLVMNativePointer) */;
            return this.doPointerCase(nativeValue);
        }
        {
            // Values that are neither longs nor native pointers land here, so this method needs no
            // exception branch.
            this.state = stateValue = stateValue | 0x8 /* add-active doGeneric(Object) */;
            return doGeneric(childValue);
        }
    }

    @Override
    public NodeCost getCost() {
        int stateValue = state;
        // Only bits 0x2, 0x4 and 0x8 are counted. Removing the lowest set bit with x & (x - 1)
        // leaves zero for one case, so 0x4 is MONOMORPHIC and 0x6 is POLYMORPHIC, since 0x6 & 0x5
        // = 0x4.
        if ((stateValue & 0xe) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((stateValue & 0xe & ((stateValue & 0xe) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode parentRootNode) {
        // Preparation rewrites state, so an adoptable node must be prepared while holding its AST
        // lock; once 0x1 is set, further calls leave the state untouched.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int stateValue = state;
        if ((stateValue & 0x1) != 0) {
            return;
        }
        state = stateValue = stateValue | 0x1 /* add-active executeAndSpecialize(Object) */ |
                        0x2 /* add-active doLongCase(long) */ |
                        0x4 /* add-active doPointerCase(LLVMNativePointer) */ |
                        0x8 /* add-active doGeneric(Object) */;

    }

    private void resetAOT() {
        int stateValue = state;
        if ((stateValue & 0x1) == 0) {
            return;
        }
        // Zeroing the whole state, not only 0x1, removes every case that was turned on without an
        // observed value.
        state = stateValue = 0;
    }

    public static GraalVMPointsToHandleSpace create(LLVMExpressionNode child0) {
        return new GraalVMPointsToHandleSpaceNodeGen(child0);
    }

    /**
     * Returns false when a value has a dedicated case that is still inactive. For example, a
     * native pointer arriving with only 0x2 and 0x8 set fails here, so 0x4 gets added instead of
     * the fallback handling it. Any other value passes.
     */
    private static boolean fallbackGuard_(int stateValue, Object childValue) {
        if (((stateValue & 0x2) == 0 /* is-not-active doLongCase(long) */ && (childValue instanceof Long))) {
            return false;
        }
        if (((stateValue & 0x4) == 0 /* is-not-active doPointerCase(LLVMNativePointer) */ && LLVMTypes.isNativePointer(childValue))) {
            return false;
        }
        return true;
    }

}
