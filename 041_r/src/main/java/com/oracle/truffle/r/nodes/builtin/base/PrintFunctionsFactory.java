/*
 * Two print nodes that pick a print path from the types of their arguments. OldPrintDefaultNodeGen
 * takes eight arguments and needs the third, sixth and eighth to be Boolean. It chooses
 * printDefault for non-S4 values and printDefaultS4 for S4 values that are RBaseObject.
 * PrintDefaultNodeGen needs an RPairList second argument and a third argument convertible to
 * RLogicalVector, and it hands work to print with an OldPrintDefault child that it creates when
 * first specialized. Each node keeps its chosen paths in state_. execute tests these paths without
 * locking, and any miss leaves compiled code for executeAndSpecialize, which updates state_ under
 * the node lock and runs the path after releasing it.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RBaseObject;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RTypesGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(PrintFunctions.class)
public final class PrintFunctionsFactory {

    @GeneratedBy(PrintFunctions.OldPrintDefault.class)
    public static final class OldPrintDefaultNodeGen extends PrintFunctions.OldPrintDefault {

        /**
         * Bits: 0b1 for printDefault and 0b10 for printDefaultS4; both may be set once both kinds
         * of value have been seen.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Show function built when the S4 path is first chosen and passed to every later
         * printDefaultS4 call.
         */
        @CompilationFinal private RFunction printDefaultS4_showFunction_;

    private OldPrintDefaultNodeGen() {
    }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value, Object arg6Value, Object arg7Value) {
            int state = state_;
            if (state != 0
                    && arg2Value instanceof Boolean) {
                boolean arg2Value_ = (boolean) arg2Value;
                if (arg5Value instanceof Boolean) {
                    boolean arg5Value_ = (boolean) arg5Value;
                    if (arg7Value instanceof Boolean) {
                        boolean arg7Value_ = (boolean) arg7Value;
                        // isS4 is checked again on each call, because the bit records only that
                        // the path was taken once, not anything about the current value.
                        if ((state & 0b1) != 0 /* is-state_0 printDefault(Object, Object, boolean, Object, Object, boolean, Object, boolean) */ && !isS4(arg0Value)) {
                            return printDefault(arg0Value, arg1Value, arg2Value_, arg3Value, arg4Value, arg5Value_, arg6Value, arg7Value_);
                        }
                        // An S4 value must also be an RBaseObject; an S4 value of any other type
                        // matches neither branch and ends in the exception in
                        // executeAndSpecialize.
                        if ((state & 0b10) != 0 /* is-state_0 printDefaultS4(VirtualFrame, RBaseObject, Object, boolean, Object, Object, boolean, Object, boolean, RFunction) */ && arg0Value instanceof RBaseObject) {
                            RBaseObject arg0Value_ = (RBaseObject) arg0Value;
                            if (isS4(arg0Value_)) {
                                return printDefaultS4(frameValue, arg0Value_, arg1Value, arg2Value_, arg3Value, arg4Value, arg5Value_, arg6Value, arg7Value_, printDefaultS4_showFunction_);
                            }
                        }
                    }
                }
            }
            // Any mismatch, such as a non-Boolean flag argument or a kind of value not yet seen,
            // leaves compiled code before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value, arg7Value);
        }
        
        private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value, Object arg6Value, Object arg7Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                // These are the same Boolean checks as on the fast path; if any one fails, control
                // reaches the throw below.
                if (arg2Value instanceof Boolean) {
                    boolean arg2Value_ = (boolean) arg2Value;
                    if (arg5Value instanceof Boolean) {
                        boolean arg5Value_ = (boolean) arg5Value;
                        if (arg7Value instanceof Boolean) {
                            boolean arg7Value_ = (boolean) arg7Value;
                            // Non-S4 values are tried first, so the S4 branch sees only values for
                            // which isS4 is true.
                            if (!isS4(arg0Value)) {
                                state_ = state = state | 0b1 /* add-state_0 printDefault(Object, Object, boolean, Object, Object, boolean, Object, boolean) */;
                                // The print runs without the node lock, and hasLock tells the
                                // finally block not to unlock a second time.
                                lock.unlock();
                                hasLock = false;
                                return printDefault(arg0Value, arg1Value, arg2Value_, arg3Value, arg4Value, arg5Value_, arg6Value, arg7Value_);
                            }
                            if (arg0Value instanceof RBaseObject) {
                                RBaseObject arg0Value_ = (RBaseObject) arg0Value;
                                if (isS4(arg0Value_)) {
                                    // The show function is stored before bit 0b10 is published, so
                                    // any fast-path call that sees the bit also finds the function
                                    // set.
                                    printDefaultS4_showFunction_ = PrintFunctions.OldPrintDefault.createShowFunction(frameValue);
                                    state_ = state = state | 0b10 /* add-state_0 printDefaultS4(VirtualFrame, RBaseObject, Object, boolean, Object, Object, boolean, Object, boolean, RFunction) */;
                                    lock.unlock();
                                    hasLock = false;
                                    return printDefaultS4(frameValue, arg0Value_, arg1Value, arg2Value_, arg3Value, arg4Value, arg5Value_, arg6Value, arg7Value_, printDefaultS4_showFunction_);
                                }
                            }
                        }
                    }
                }
                // Reached when a flag argument is not Boolean, or when the value fits neither the
                // non-S4 nor the S4 RBaseObject branch; every argument is reported.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value, arg7Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Exactly one bit set means only one of the two print paths has been used.
                if ((state & (state - 1)) == 0 /* is-single-state_0 */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        public static PrintFunctions.OldPrintDefault create() {
            return new OldPrintDefaultNodeGen();
        }

    }
    
    @GeneratedBy(PrintFunctions.PrintDefault.class)
    public static final class PrintDefaultNodeGen extends PrintFunctions.PrintDefault {

        /**
         * Bit 0b1 marks the print path as active, and bits 0b110 hold the implicit-cast code for
         * the third argument, shifted left by one.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Created and inserted when print is specialized, then passed to print on every call.
         */
        @Child private PrintFunctions.OldPrintDefault oldPrintDefault_;

        private PrintDefaultNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-state_0 print(VirtualFrame, Object, RPairList, RLogicalVector, OldPrintDefault) */
                    && arg1Value instanceof RPairList) {
                RPairList arg1Value_ = (RPairList) arg1Value;
                // The stored cast code selects how the third argument is checked and converted; a
                // value that needs a different conversion fails this check and goes back through
                // specialization.
                if (RTypesGen.isImplicitRLogicalVector(((state & 0b110) >>> 1) /* extract-implicit-state_0 RLogicalVector */, arg2Value)) {
                    RLogicalVector arg2Value_ = RTypesGen.asImplicitRLogicalVector(((state & 0b110) >>> 1) /* extract-implicit-state_0 RLogicalVector */, arg2Value);
                    return print(frameValue, arg0Value, arg1Value_, arg2Value_, oldPrintDefault_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
        }
        
        private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                {
                    if (arg1Value instanceof RPairList) {
                        RPairList arg1Value_ = (RPairList) arg1Value;
                        int rLogicalVectorCast2;
                        // A zero code means the value cannot be taken as an RLogicalVector, which
                        // leads to the exception below.
                        if ((rLogicalVectorCast2 = RTypesGen.specializeImplicitRLogicalVector(arg2Value)) != 0) {
                            RLogicalVector arg2Value_ = RTypesGen.asImplicitRLogicalVector(rLogicalVectorCast2, arg2Value);
                            // insert adopts the new node as a child of this one before print
                            // receives it.
                            oldPrintDefault_ = (PrintFunctions.OldPrintDefault) super.insert((OldPrintDefaultNodeGen.create()));
                            // For example, cast code 2 gives state 0b1 | (2 << 1) = 0b101, and the
                            // fast path recovers it as (0b101 & 0b110) >>> 1 = 2.
                            state = state | (rLogicalVectorCast2 << 1) /* set-implicit-state_0 arg2Value RLogicalVector */;
                            state_ = state = state | 0b1 /* add-state_0 print(VirtualFrame, Object, RPairList, RLogicalVector, OldPrintDefault) */;
                            lock.unlock();
                            hasLock = false;
                            return print(frameValue, arg0Value, arg1Value_, arg2Value_, oldPrintDefault_);
                        }
                    }
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, arg0Value, arg1Value, arg2Value);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }
        @Override
        public NodeCost getCost() {
            int state = state_;
            // Only bit 0 is examined, so the stored cast bits never change the reported cost.
            if ((state & 0b1) == 0 /* is-not-state_0 print(VirtualFrame, Object, RPairList, RLogicalVector, OldPrintDefault) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static PrintFunctions.PrintDefault create() {
            return new PrintDefaultNodeGen();
        }

    }

}
