/*
 * Specializing Truffle node that converts a boxed primitive, a String, an LLVM pointer or a
 * foreign interop value to a 64-bit long by calling conversion methods inherited from ToI64. Its
 * three execute entry points share one fast path. That path tests the bits of state_ in a fixed
 * order and calls the first enabled conversion whose type guard matches. When none match, control
 * leaves compiled code for executeAndSpecialize, which takes the node lock, sets the bit for the
 * first fitting case, builds any cached children it needs and then runs the conversion unlocked.
 * Foreign values go to one of two cached chains of at most five library entries each; once the
 * uncached variant of a chain is enabled, exclude_ stops that chain from being rebuilt.
 */
package com.oracle.truffle.llvm.runtime.interop.convert;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.library.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

/**
 * Instances come only from create, since the constructor is private. The only mutable dispatch
 * data are state_, exclude_ and the cached children declared below.
 */
@GeneratedBy(ToI64.class)
public final class ToI64NodeGen extends ToI64 {

    /**
     * Resolved once per class. The fast paths call getUncached on it for the unbounded foreign
     * cases, and executeAndSpecialize calls create to build adopted per-receiver libraries for the
     * cached chains.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    /**
     * Factory for the native library handed to fromForeignPointer, both cached per chain entry and
     * fetched uncached.
     */
    private static final LibraryFactory<LLVMNativeLibrary> NATIVE_LIBRARY_ = LibraryFactory.resolve(LLVMNativeLibrary.class);

    /**
     * Bit set of enabled cases. Bits 0 to 9 are int, char, short, long, byte, float, double,
     * boolean, String and LLVM pointer in that order. Bit 10 is the cached numeric foreign chain
     * and bit 11 its uncached form; bit 12 is the cached non-numeric foreign chain and bit 13 its
     * uncached form. Bits are only added, except that bits 10 and 12 are cleared when their
     * uncached forms take over. Compiled code treats the field as constant, so that code is
     * invalidated before the field changes.
     */
    @CompilationFinal private int state_;
    /**
     * Bit 0 stops executeAndSpecialize from growing the numeric foreign chain, and bit 1 the
     * non-numeric one, once the matching uncached form has replaced it. No code here clears these
     * bits.
     */
    @CompilationFinal private int exclude_;

    /**
     * Created and adopted the first time an LLVM pointer reaches executeAndSpecialize, before bit
     * 9 is set, so the fast path never reads it as null.
     */
    @Child private LLVMToNativeNode fromPointerToNative;
    /**
     * Head of a linked list of numeric foreign cases, newest first and at most five long. It is
     * set to null when bit 11 takes over.
     */
    @Child private FromForeign0Data fromForeign0Cache;
    /**
     * Created when bit 11 is set and passed to fromForeign on the uncached numeric path.
     */
    @CompilationFinal private BranchProfile fromForeign1Exception;
    /**
     * Head of the list of non-numeric foreign cases, newest first and at most five long. It is set
     * to null when bit 13 is set.
     */
    @Child private FromForeignPointer0Data fromForeignPointer0Cache;

    private ToI64NodeGen() {
    }

    /**
     * Performs the same dispatch as the other two entry points; type and targetType are not
     * consulted. Tests run in bit order. For example, a boxed Integer with bit 0 set returns
     * fromInt without reaching the pointer or foreign tests, while a Long with only bit 0 set
     * fails every test and is specialized.
     */
    @Override
    @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
    public Object executeWithForeignToLLVMType(Object value, LLVMInteropType.Structured type, ForeignToLLVM.ForeignToLLVMType targetType) {
        // Read once, so every test below sees a single snapshot even if another thread specializes
        // this node at the same time.
        int state = state_;
        if ((state & 0b1) != 0 /* is-state_0 fromInt(int) */ && value instanceof Integer) {
            int value_ = (int) value;
            return fromInt(value_);
        }
        if ((state & 0b10) != 0 /* is-state_0 fromChar(char) */ && value instanceof Character) {
            char value_ = (char) value;
            return fromChar(value_);
        }
        if ((state & 0b100) != 0 /* is-state_0 fromShort(short) */ && value instanceof Short) {
            short value_ = (short) value;
            return fromShort(value_);
        }
        if ((state & 0b1000) != 0 /* is-state_0 fromLong(long) */ && value instanceof Long) {
            long value_ = (long) value;
            return fromLong(value_);
        }
        if ((state & 0b10000) != 0 /* is-state_0 fromByte(byte) */ && value instanceof Byte) {
            byte value_ = (byte) value;
            return fromByte(value_);
        }
        if ((state & 0b100000) != 0 /* is-state_0 fromFloat(float) */ && value instanceof Float) {
            float value_ = (float) value;
            return fromFloat(value_);
        }
        if ((state & 0b1000000) != 0 /* is-state_0 fromDouble(double) */ && value instanceof Double) {
            double value_ = (double) value;
            return fromDouble(value_);
        }
        if ((state & 0b10000000) != 0 /* is-state_0 fromBoolean(boolean) */ && value instanceof Boolean) {
            boolean value_ = (boolean) value;
            return fromBoolean(value_);
        }
        if ((state & 0b100000000) != 0 /* is-state_0 fromString(String) */ && value instanceof String) {
            String value_ = (String) value;
            return fromString(value_);
        }
        // LLVMTypes decides what counts as a pointer. The conversion reuses the LLVMToNativeNode
        // child that was created along with bit 9.
        if ((state & 0b1000000000) != 0 /* is-state_0 fromPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(value)) {
            LLVMPointer value_ = (LLVMPointer) LLVMTypes.asPointer(value);
            return fromPointer(value_, fromPointerToNative);
        }
        // Tests bits 10 to 13 together, so a node with no foreign case enabled skips all four
        // foreign tests with one check.
        if ((state & 0b11110000000000) != 0 /* is-state_0 fromForeign(Object, InteropLibrary, BranchProfile) || fromForeign(Object, InteropLibrary, BranchProfile) || fromForeignPointer(Object, InteropLibrary, LLVMNativeLibrary) || fromForeignPointer(Object, InteropLibrary, LLVMNativeLibrary) */) {
            if ((state & 0b10000000000) != 0 /* is-state_0 fromForeign(Object, InteropLibrary, BranchProfile) */) {
                FromForeign0Data s5_ = fromForeign0Cache;
                // The chain is at most five entries long and its shape is fixed for compilation,
                // so the loop explosion unrolls it. An entry matches only if its cached library
                // accepts this receiver and the value is a non-LLVM number.
                while (s5_ != null) {
                    if ((s5_.interop.accepts(value)) && (ForeignToLLVM.notLLVM(value)) && (s5_.interop.isNumber(value))) {
                        return fromForeign(value, s5_.interop, s5_.exception);
                    }
                    s5_ = s5_.next;
                }
            }
            // Uncached numeric case: it takes any non-LLVM value whose uncached library reports a
            // number.
            if ((state & 0b100000000000) != 0 /* is-state_0 fromForeign(Object, InteropLibrary, BranchProfile) */ && (ForeignToLLVM.notLLVM(value))) {
                // Marks this node as the encapsulating node while uncached libraries run. The
                // previous node is restored in finally, also when the conversion throws.
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if ((INTEROP_LIBRARY_.getUncached(value).isNumber(value))) {
                        return fromForeign(value, INTEROP_LIBRARY_.getUncached(value), fromForeign1Exception);
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
            // Guarded by both cached libraries accepting the value and by isNumber being false, so
            // for a given value this chain never overlaps the numeric cases.
            if ((state & 0b1000000000000) != 0 /* is-state_0 fromForeignPointer(Object, InteropLibrary, LLVMNativeLibrary) */) {
                FromForeignPointer0Data s8_ = fromForeignPointer0Cache;
                while (s8_ != null) {
                    if ((s8_.interop.accepts(value)) && (s8_.nativeLib.accepts(value)) && (ForeignToLLVM.notLLVM(value)) && (!s8_.interop.isNumber(value))) {
                        return fromForeignPointer(value, s8_.interop, s8_.nativeLib);
                    }
                    s8_ = s8_.next;
                }
            }
            if ((state & 0b10000000000000) != 0 /* is-state_0 fromForeignPointer(Object, InteropLibrary, LLVMNativeLibrary) */ && (ForeignToLLVM.notLLVM(value))) {
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (!(INTEROP_LIBRARY_.getUncached(value).isNumber(value))) {
                        return fromForeignPointer(value, INTEROP_LIBRARY_.getUncached(value), NATIVE_LIBRARY_.getUncached(value));
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
        }
        // No enabled case matched. Compiled code that assumed the current state is invalidated
        // because executeAndSpecialize is about to change it, and execution continues in the
        // interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Same as the other two entry points; the structured type argument is ignored.
     */
    @Override
    @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
    public Object executeWithType(Object value, LLVMInteropType.Structured type) {
        // Takes the same snapshot and runs the same tests in the same order as
        // executeWithForeignToLLVMType.
        int state = state_;
        if ((state & 0b1) != 0 /* is-state_0 fromInt(int) */ && value instanceof Integer) {
            int value_ = (int) value;
            return fromInt(value_);
        }
        if ((state & 0b10) != 0 /* is-state_0 fromChar(char) */ && value instanceof Character) {
            char value_ = (char) value;
            return fromChar(value_);
        }
        if ((state & 0b100) != 0 /* is-state_0 fromShort(short) */ && value instanceof Short) {
            short value_ = (short) value;
            return fromShort(value_);
        }
        if ((state & 0b1000) != 0 /* is-state_0 fromLong(long) */ && value instanceof Long) {
            long value_ = (long) value;
            return fromLong(value_);
        }
        if ((state & 0b10000) != 0 /* is-state_0 fromByte(byte) */ && value instanceof Byte) {
            byte value_ = (byte) value;
            return fromByte(value_);
        }
        if ((state & 0b100000) != 0 /* is-state_0 fromFloat(float) */ && value instanceof Float) {
            float value_ = (float) value;
            return fromFloat(value_);
        }
        if ((state & 0b1000000) != 0 /* is-state_0 fromDouble(double) */ && value instanceof Double) {
            double value_ = (double) value;
            return fromDouble(value_);
        }
        if ((state & 0b10000000) != 0 /* is-state_0 fromBoolean(boolean) */ && value instanceof Boolean) {
            boolean value_ = (boolean) value;
            return fromBoolean(value_);
        }
        if ((state & 0b100000000) != 0 /* is-state_0 fromString(String) */ && value instanceof String) {
            String value_ = (String) value;
            return fromString(value_);
        }
        if ((state & 0b1000000000) != 0 /* is-state_0 fromPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(value)) {
            LLVMPointer value_ = (LLVMPointer) LLVMTypes.asPointer(value);
            return fromPointer(value_, fromPointerToNative);
        }
        // Foreign cases are tried last, after every primitive, String and pointer test has failed.
        if ((state & 0b11110000000000) != 0 /* is-state_0 fromForeign(Object, InteropLibrary, BranchProfile) || fromForeign(Object, InteropLibrary, BranchProfile) || fromForeignPointer(Object, InteropLibrary, LLVMNativeLibrary) || fromForeignPointer(Object, InteropLibrary, LLVMNativeLibrary) */) {
            if ((state & 0b10000000000) != 0 /* is-state_0 fromForeign(Object, InteropLibrary, BranchProfile) */) {
                FromForeign0Data s5_ = fromForeign0Cache;
                while (s5_ != null) {
                    if ((s5_.interop.accepts(value)) && (ForeignToLLVM.notLLVM(value)) && (s5_.interop.isNumber(value))) {
                        return fromForeign(value, s5_.interop, s5_.exception);
                    }
                    s5_ = s5_.next;
                }
            }
            if ((state & 0b100000000000) != 0 /* is-state_0 fromForeign(Object, InteropLibrary, BranchProfile) */ && (ForeignToLLVM.notLLVM(value))) {
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if ((INTEROP_LIBRARY_.getUncached(value).isNumber(value))) {
                        return fromForeign(value, INTEROP_LIBRARY_.getUncached(value), fromForeign1Exception);
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
            if ((state & 0b1000000000000) != 0 /* is-state_0 fromForeignPointer(Object, InteropLibrary, LLVMNativeLibrary) */) {
                FromForeignPointer0Data s8_ = fromForeignPointer0Cache;
                while (s8_ != null) {
                    if ((s8_.interop.accepts(value)) && (s8_.nativeLib.accepts(value)) && (ForeignToLLVM.notLLVM(value)) && (!s8_.interop.isNumber(value))) {
                        return fromForeignPointer(value, s8_.interop, s8_.nativeLib);
                    }
                    s8_ = s8_.next;
                }
            }
            if ((state & 0b10000000000000) != 0 /* is-state_0 fromForeignPointer(Object, InteropLibrary, LLVMNativeLibrary) */ && (ForeignToLLVM.notLLVM(value))) {
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (!(INTEROP_LIBRARY_.getUncached(value).isNumber(value))) {
                        return fromForeignPointer(value, INTEROP_LIBRARY_.getUncached(value), NATIVE_LIBRARY_.getUncached(value));
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
        }
        // Any change to the order of the tests above must match executeAndSpecialize, which sets
        // the bits these tests read.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Same fast path without type arguments. All three copies test exactly the bits that
     * executeAndSpecialize sets.
     */
    @Override
    @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
    public Object executeWithTarget(Object value) {
        int state = state_;
        if ((state & 0b1) != 0 /* is-state_0 fromInt(int) */ && value instanceof Integer) {
            int value_ = (int) value;
            return fromInt(value_);
        }
        if ((state & 0b10) != 0 /* is-state_0 fromChar(char) */ && value instanceof Character) {
            char value_ = (char) value;
            return fromChar(value_);
        }
        if ((state & 0b100) != 0 /* is-state_0 fromShort(short) */ && value instanceof Short) {
            short value_ = (short) value;
            return fromShort(value_);
        }
        if ((state & 0b1000) != 0 /* is-state_0 fromLong(long) */ && value instanceof Long) {
            long value_ = (long) value;
            return fromLong(value_);
        }
        if ((state & 0b10000) != 0 /* is-state_0 fromByte(byte) */ && value instanceof Byte) {
            byte value_ = (byte) value;
            return fromByte(value_);
        }
        if ((state & 0b100000) != 0 /* is-state_0 fromFloat(float) */ && value instanceof Float) {
            float value_ = (float) value;
            return fromFloat(value_);
        }
        if ((state & 0b1000000) != 0 /* is-state_0 fromDouble(double) */ && value instanceof Double) {
            double value_ = (double) value;
            return fromDouble(value_);
        }
        if ((state & 0b10000000) != 0 /* is-state_0 fromBoolean(boolean) */ && value instanceof Boolean) {
            boolean value_ = (boolean) value;
            return fromBoolean(value_);
        }
        if ((state & 0b100000000) != 0 /* is-state_0 fromString(String) */ && value instanceof String) {
            String value_ = (String) value;
            return fromString(value_);
        }
        // Bit 9 guarantees that fromPointerToNative has already been inserted.
        if ((state & 0b1000000000) != 0 /* is-state_0 fromPointer(LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(value)) {
            LLVMPointer value_ = (LLVMPointer) LLVMTypes.asPointer(value);
            return fromPointer(value_, fromPointerToNative);
        }
        if ((state & 0b11110000000000) != 0 /* is-state_0 fromForeign(Object, InteropLibrary, BranchProfile) || fromForeign(Object, InteropLibrary, BranchProfile) || fromForeignPointer(Object, InteropLibrary, LLVMNativeLibrary) || fromForeignPointer(Object, InteropLibrary, LLVMNativeLibrary) */) {
            if ((state & 0b10000000000) != 0 /* is-state_0 fromForeign(Object, InteropLibrary, BranchProfile) */) {
                FromForeign0Data s5_ = fromForeign0Cache;
                while (s5_ != null) {
                    if ((s5_.interop.accepts(value)) && (ForeignToLLVM.notLLVM(value)) && (s5_.interop.isNumber(value))) {
                        return fromForeign(value, s5_.interop, s5_.exception);
                    }
                    s5_ = s5_.next;
                }
            }
            if ((state & 0b100000000000) != 0 /* is-state_0 fromForeign(Object, InteropLibrary, BranchProfile) */ && (ForeignToLLVM.notLLVM(value))) {
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if ((INTEROP_LIBRARY_.getUncached(value).isNumber(value))) {
                        return fromForeign(value, INTEROP_LIBRARY_.getUncached(value), fromForeign1Exception);
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
            if ((state & 0b1000000000000) != 0 /* is-state_0 fromForeignPointer(Object, InteropLibrary, LLVMNativeLibrary) */) {
                FromForeignPointer0Data s8_ = fromForeignPointer0Cache;
                while (s8_ != null) {
                    if ((s8_.interop.accepts(value)) && (s8_.nativeLib.accepts(value)) && (ForeignToLLVM.notLLVM(value)) && (!s8_.interop.isNumber(value))) {
                        return fromForeignPointer(value, s8_.interop, s8_.nativeLib);
                    }
                    s8_ = s8_.next;
                }
            }
            // As in the other entry points, this uncached branch accepts only values for which
            // isNumber is false.
            if ((state & 0b10000000000000) != 0 /* is-state_0 fromForeignPointer(Object, InteropLibrary, LLVMNativeLibrary) */ && (ForeignToLLVM.notLLVM(value))) {
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (!(INTEROP_LIBRARY_.getUncached(value).isNumber(value))) {
                        return fromForeignPointer(value, INTEROP_LIBRARY_.getUncached(value), NATIVE_LIBRARY_.getUncached(value));
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Runs with the node lock held and finds the first case that fits value, in the same order as
     * the fast paths. It records that case in state_ and the caches, then releases the lock before
     * calling the conversion, so the conversion runs unlocked. hasLock_ tracks whether the finally
     * block still owns the lock, so an exception thrown before any unlock still releases it
     * exactly once.
     */
    private long executeAndSpecialize(Object value) {
        Lock lock_ = getLock();
        boolean hasLock_ = true;
        lock_.lock();
        try {
            int state = state_;
            int exclude = exclude_;
            if (value instanceof Integer) {
                int value_ = (int) value;
                // Primitive cases need no cached data, so setting the bit is the only change. For
                // example, state 0 with an Integer becomes 0b1.
                this.state_ = state = state | 0b1 /* add-state_0 fromInt(int) */;
                lock_.unlock();
                hasLock_ = false;
                return fromInt(value_);
            }
            if (value instanceof Character) {
                char value_ = (char) value;
                this.state_ = state = state | 0b10 /* add-state_0 fromChar(char) */;
                lock_.unlock();
                hasLock_ = false;
                return fromChar(value_);
            }
            if (value instanceof Short) {
                short value_ = (short) value;
                this.state_ = state = state | 0b100 /* add-state_0 fromShort(short) */;
                lock_.unlock();
                hasLock_ = false;
                return fromShort(value_);
            }
            if (value instanceof Long) {
                long value_ = (long) value;
                this.state_ = state = state | 0b1000 /* add-state_0 fromLong(long) */;
                lock_.unlock();
                hasLock_ = false;
                return fromLong(value_);
            }
            if (value instanceof Byte) {
                byte value_ = (byte) value;
                this.state_ = state = state | 0b10000 /* add-state_0 fromByte(byte) */;
                lock_.unlock();
                hasLock_ = false;
                return fromByte(value_);
            }
            if (value instanceof Float) {
                float value_ = (float) value;
                this.state_ = state = state | 0b100000 /* add-state_0 fromFloat(float) */;
                lock_.unlock();
                hasLock_ = false;
                return fromFloat(value_);
            }
            if (value instanceof Double) {
                double value_ = (double) value;
                this.state_ = state = state | 0b1000000 /* add-state_0 fromDouble(double) */;
                lock_.unlock();
                hasLock_ = false;
                return fromDouble(value_);
            }
            if (value instanceof Boolean) {
                boolean value_ = (boolean) value;
                this.state_ = state = state | 0b10000000 /* add-state_0 fromBoolean(boolean) */;
                lock_.unlock();
                hasLock_ = false;
                return fromBoolean(value_);
            }
            if (value instanceof String) {
                String value_ = (String) value;
                this.state_ = state = state | 0b100000000 /* add-state_0 fromString(String) */;
                lock_.unlock();
                hasLock_ = false;
                return fromString(value_);
            }
            if (LLVMTypes.isPointer(value)) {
                LLVMPointer value_ = (LLVMPointer) LLVMTypes.asPointer(value);
                // The child is inserted before the bit is published, because the fast path reads
                // fromPointerToNative as soon as bit 9 is visible.
                this.fromPointerToNative = super.insert((LLVMToNativeNodeGen.create()));
                this.state_ = state = state | 0b1000000000 /* add-state_0 fromPointer(LLVMPointer, LLVMToNativeNode) */;
                lock_.unlock();
                hasLock_ = false;
                return fromPointer(value_, fromPointerToNative);
            }
            // Skipped once the uncached numeric form is enabled, so the chain is not rebuilt
            // afterwards.
            if ((exclude & 0b1) == 0 /* is-not-exclude_ fromForeign(Object, InteropLibrary, BranchProfile) */) {
                int count5_ = 0;
                FromForeign0Data s5_ = fromForeign0Cache;
                // Walks the existing chain for an entry that already handles value, counting the
                // entries it passes so the size limit can be checked.
                if ((state & 0b10000000000) != 0 /* is-state_0 fromForeign(Object, InteropLibrary, BranchProfile) */) {
                    while (s5_ != null) {
                        if ((s5_.interop.accepts(value)) && (ForeignToLLVM.notLLVM(value)) && (s5_.interop.isNumber(value))) {
                            break;
                        }
                        s5_ = s5_.next;
                        count5_++;
                    }
                }
                if (s5_ == null) {
                    if (ForeignToLLVM.notLLVM(value)) {
                        // A fresh library for this receiver is created and adopted so that
                        // isNumber can be asked through it.
                        InteropLibrary interop__ = (InteropLibrary) (super.insert((INTEROP_LIBRARY_.create(value))));
                        // A new entry is added only for a non-LLVM number, and only while fewer
                        // than five entries exist. For example, with five cached receivers count5_
                        // reaches 5, so the value falls through to the uncached form below.
                        if ((interop__.isNumber(value)) && count5_ < (5)) {
                            // New entries are prepended: the constructor links the current head as
                            // next before the head field is replaced.
                            s5_ = super.insert(new FromForeign0Data(fromForeign0Cache));
                            s5_.interop = s5_.insertAccessor((interop__));
                            s5_.exception = (BranchProfile.create());
                            fromForeign0Cache = s5_;
                            this.state_ = state = state | 0b10000000000 /* add-state_0 fromForeign(Object, InteropLibrary, BranchProfile) */;
                        }
                    }
                }
                // Either an existing entry matched or a new one was just added. In both cases the
                // conversion runs after the lock is released.
                if (s5_ != null) {
                    lock_.unlock();
                    hasLock_ = false;
                    return fromForeign(value, s5_.interop, s5_.exception);
                }
            }
            {
                // Uncached numeric form. It is reached when the chain is excluded, full, or could
                // not take this value.
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (ForeignToLLVM.notLLVM(value)) {
                        InteropLibrary interop_ = (INTEROP_LIBRARY_.getUncached(value));
                        if ((interop_.isNumber(value))) {
                            this.fromForeign1Exception = (BranchProfile.create());
                            // Switching to the uncached form sets exclude bit 0, drops the chain
                            // and swaps bit 10 for bit 11. The mask 0xfffffbff clears bit 10
                            // (0x400), so for example state 0b10000000001 becomes 0b100000000001.
                            this.exclude_ = exclude = exclude | 0b1 /* add-exclude_ fromForeign(Object, InteropLibrary, BranchProfile) */;
                            this.fromForeign0Cache = null;
                            this.state_ = state = (state & 0xfffffbff) /* remove-state_0 fromForeign(Object, InteropLibrary, BranchProfile) */ | 0b100000000000 /* add-state_0 fromForeign(Object, InteropLibrary, BranchProfile) */;
                            lock_.unlock();
                            hasLock_ = false;
                            return fromForeign(value, interop_, fromForeign1Exception);
                        }
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
            // Same scheme for non-numeric foreign values, except that each entry also caches a
            // native library.
            if ((exclude & 0b10) == 0 /* is-not-exclude_ fromForeignPointer(Object, InteropLibrary, LLVMNativeLibrary) */) {
                int count8_ = 0;
                FromForeignPointer0Data s8_ = fromForeignPointer0Cache;
                if ((state & 0b1000000000000) != 0 /* is-state_0 fromForeignPointer(Object, InteropLibrary, LLVMNativeLibrary) */) {
                    while (s8_ != null) {
                        if ((s8_.interop.accepts(value)) && (s8_.nativeLib.accepts(value)) && (ForeignToLLVM.notLLVM(value)) && (!s8_.interop.isNumber(value))) {
                            break;
                        }
                        s8_ = s8_.next;
                        count8_++;
                    }
                }
                if (s8_ == null) {
                    if (ForeignToLLVM.notLLVM(value)) {
                        InteropLibrary interop__ = (InteropLibrary) (super.insert((INTEROP_LIBRARY_.create(value))));
                        // Same limit and prepending as the numeric chain, but the guard requires
                        // isNumber to be false.
                        if ((!interop__.isNumber(value)) && count8_ < (5)) {
                            s8_ = super.insert(new FromForeignPointer0Data(fromForeignPointer0Cache));
                            s8_.interop = s8_.insertAccessor((interop__));
                            s8_.nativeLib = s8_.insertAccessor((NATIVE_LIBRARY_.create(value)));
                            fromForeignPointer0Cache = s8_;
                            this.state_ = state = state | 0b1000000000000 /* add-state_0 fromForeignPointer(Object, InteropLibrary, LLVMNativeLibrary) */;
                        }
                    }
                }
                if (s8_ != null) {
                    lock_.unlock();
                    hasLock_ = false;
                    return fromForeignPointer(value, s8_.interop, s8_.nativeLib);
                }
            }
            {
                // Uncached non-numeric form, used when the chain is excluded, full, or did not
                // take the value.
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (ForeignToLLVM.notLLVM(value)) {
                        InteropLibrary interop_ = (INTEROP_LIBRARY_.getUncached(value));
                        if (!(interop_.isNumber(value))) {
                            // Mirrors the numeric switch: sets exclude bit 1, drops the chain and
                            // replaces bit 12 with bit 13. The mask 0xffffefff clears bit 12
                            // (0x1000).
                            this.exclude_ = exclude = exclude | 0b10 /* add-exclude_ fromForeignPointer(Object, InteropLibrary, LLVMNativeLibrary) */;
                            this.fromForeignPointer0Cache = null;
                            this.state_ = state = (state & 0xffffefff) /* remove-state_0 fromForeignPointer(Object, InteropLibrary, LLVMNativeLibrary) */ | 0b10000000000000 /* add-state_0 fromForeignPointer(Object, InteropLibrary, LLVMNativeLibrary) */;
                            lock_.unlock();
                            hasLock_ = false;
                            return fromForeignPointer(value, interop_, NATIVE_LIBRARY_.getUncached(value));
                        }
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
            // Reached when no case fits, for example a value that is not one of the listed
            // primitives, a String or a pointer, and that ForeignToLLVM.notLLVM rejects. The
            // exception carries this node and the value.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {value});
        } finally {
            // Unlocks only if no branch above already released the lock before returning.
            if (hasLock_) {
                lock_.unlock();
            }
        }
    }

    /**
     * Reports UNINITIALIZED when no bit is set. It reports MONOMORPHIC when exactly one bit is set
     * and each cache chain has at most one entry, and POLYMORPHIC otherwise.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so the result is zero only when a single bit
            // is set. For example, 0b100 & 0b011 is 0, while 0b110 & 0b101 is 0b100.
            if ((state & (state - 1)) == 0 /* is-single-state_0 */) {
                FromForeign0Data fromForeign0Cache__ = this.fromForeign0Cache;
                FromForeignPointer0Data fromForeignPointer0Cache__ = this.fromForeignPointer0Cache;
                if ((fromForeign0Cache__ == null || fromForeign0Cache__.next == null) && (fromForeignPointer0Cache__ == null || fromForeignPointer0Cache__.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * The node starts with state_ 0, so the first call to any entry point goes through
     * specialization.
     */
    public static ToI64 create() {
        return new ToI64NodeGen();
    }

    /**
     * One cached numeric foreign receiver. It holds the adopted InteropLibrary that accepts that
     * receiver, the branch profile passed to fromForeign, and a link to the next older entry.
     */
    @GeneratedBy(ToI64.class)
    private static final class FromForeign0Data extends Node {

        @Child FromForeign0Data next;
        @Child InteropLibrary interop;
        @CompilationFinal BranchProfile exception;

        FromForeign0Data(FromForeign0Data next) {
            this.next = next;
        }

        /**
         * Reports NONE so the entry adds nothing to the cost of its owning node, which getCost
         * computes from state_ and the chain lengths.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Lets the owning node adopt libraries as children of this entry, because insert is
            // protected in Node.
            return super.insert(node);
        }
    }

    /**
     * One cached non-numeric foreign receiver. It holds its InteropLibrary and LLVMNativeLibrary,
     * both adopted into this entry, plus the link to the next older entry.
     */
    @GeneratedBy(ToI64.class)
    private static final class FromForeignPointer0Data extends Node {

        @Child FromForeignPointer0Data next;
        @Child InteropLibrary interop;
        @Child LLVMNativeLibrary nativeLib;

        FromForeignPointer0Data(FromForeignPointer0Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Serves the same purpose as in FromForeign0Data: it adopts both cached libraries
            // under this entry.
            return super.insert(node);
        }
    }
}
