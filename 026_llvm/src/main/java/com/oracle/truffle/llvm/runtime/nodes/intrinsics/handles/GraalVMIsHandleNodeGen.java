/*
 * Evaluates one child expression and produces a boolean through doLongCase for a long,
 * doPointerCase for a native pointer and doGeneric for any other value, so no input raises
 * UnsupportedSpecializationException. Bits of the state field record which cases have been seen,
 * and executeGeneric and executeI1 both use them to choose between two paths. A primitive path
 * asks the child for a long through executeI64 when doLongCase is the only case seen. A boxed path
 * tests each seen case in turn. Values matching no seen case go to executeAndSpecialize, which
 * adds a bit; prepareForAOT sets all bits in advance, and resetAOT clears them on the first
 * interpreted run.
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

@GeneratedBy(GraalVMIsHandle.class)
@SuppressWarnings("unused")
public final class GraalVMIsHandleNodeGen extends GraalVMIsHandle implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode child;
    /**
     * Bit 0x1 marks AOT preparation, 0x2 the long case, 0x4 the native-pointer case and 0x8 the
     * fallback case.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private GraalVMIsHandleNodeGen(LLVMExpressionNode child) {
        this.child = child;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateValue = state;
        // The primitive path is taken only when 0x2 is the sole case bit. State 0x2 passes (0x2 &
        // 0xc = 0 and 0x2 & 0xe = 2). State 0x6, or 0xf after prepareForAOT, fails the first test.
        // State 0 fails the second, so an unused node starts on the boxed path.
        if ((stateValue & 0xc) == 0 && (stateValue & 0xe) != 0) {
            return executeGenericLong(stateValue, frameValue);
        } else {
            return executeGenericGeneric(stateValue, frameValue);
        }
    }

    private Object executeGenericLong(int stateValue, VirtualFrame frameValue) {
        long longValue;
        // Asking the child for a long avoids boxing. If the child yields another type, the
        // exception carries that value to executeAndSpecialize; the bit it adds then steers later
        // calls to the boxed path.
        try {
            longValue = this.child.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            return this.executeAndSpecialize(ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && ((stateValue & 0x1)) != 0 /* is-active executeAndSpecialize(Object) */) {
            return executeAndSpecialize(longValue);
        }
        // The dispatch test in executeGeneric only selects this path when 0x2 is set, which this
        // assertion restates.
        assert (stateValue & 0x2) != 0 /* is-active doLongCase(long) */;
        return doLongCase(longValue);
    }

    private Object executeGenericGeneric(int stateValue, VirtualFrame frameValue) {
        Object childValue_ = this.child.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && ((stateValue & 0x1)) != 0) /* is-active executeAndSpecialize(Object) */ {
            return executeAndSpecialize(childValue_);
        }
        // Cases are tried in the order executeAndSpecialize assigns them (long, then native
        // pointer, then fallback), so a value reaches the same case it would be given when
        // specializing.
        if (((stateValue & 0x2)) != 0 /* is-active doLongCase(long) */ && (childValue_ instanceof Long)) {
            long longValue = (long) (Long) childValue_;
            return this.doLongCase(longValue);
        }
        if (((stateValue & 0x4)) != 0 /* is-active doPointerCase(LLVMNativePointer) */ && LLVMTypes.isNativePointer(childValue_)) {
            LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(childValue_);
            return this.doPointerCase(nativeValue);
        }
        // doGeneric runs only if fallbackGuard_ agrees, so a long or native pointer whose own case
        // is still inactive is sent to respecialization rather than absorbed by the fallback.
        if (((stateValue & 0x8)) != 0 /* is-active doGeneric(Object) */ && fallbackGuard_(stateValue, childValue_)) {
            return this.doGeneric(childValue_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(childValue_);
    }

    @Override
    public boolean executeI1(VirtualFrame frameValue) {
        int stateValue = state;
        // Uses the same path choice as executeGeneric, but returns the case's boolean directly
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
            return this.doGeneric(childValue_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(childValue_);
    }

    private boolean executeAndSpecialize(Object childValue) {
        // An AOT-prepared node is reset to 0 here, so only cases reached by real values stay
        // active afterwards.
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
            // Any value that is neither a long nor a native pointer ends here, which is why this
            // method has no exception branch.
            this.state = stateValue = stateValue | 0x8 /* add-active doGeneric(Object) */;
            return this.doGeneric(childValue);
        }
    }

    @Override
    public NodeCost getCost() {
        int stateValue = state;
        // Mask 0xe selects the three case bits; x & (x - 1) is zero only for a single bit, so 0x8
        // is MONOMORPHIC and 0xa is POLYMORPHIC, since 0xa & 0x9 = 0x8.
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
        // Setting every case bit at once makes compiled code cover all three cases. The assertion
        // asks for the AST lock when the node is adoptable, and the early return makes a second
        // call a no-op.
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
        // Clearing all bits removes the cases switched on without evidence, leaving the caller to
        // add the one bit the current value needs.
        state = stateValue = 0;
    }

    public static GraalVMIsHandle create(LLVMExpressionNode child0) {
        return new GraalVMIsHandleNodeGen(child0);
    }

    /**
     * Rejects a value whose dedicated case exists but is inactive. For example, a long arriving
     * while only 0x8 is set fails here, so respecialization adds 0x2 (state 0xa) instead of
     * doGeneric handling it. Every other value passes.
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
