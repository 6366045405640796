/*
 * Converts one incoming value into a 16-bit integer result through a self-specializing Truffle
 * node. Boxed Java int, char, short, long, byte, float, double and boolean values and Strings each
 * go to their own ToI16 conversion routine, and values that the LLVM foreign library reports as
 * foreign numbers go to fromForeign. The three execute entry points share one dispatch that tests
 * bits in stateBits. When no active case matches, they fall back to executeAndSpecialize, which
 * runs under the node lock and records the chosen case so later calls take the fast path. Foreign
 * values first use a cache of up to five library pairs, and after that the node switches for good
 * to a single uncached-library case. A shared Uncached instance handles the same cases without any
 * state, and prepareForAOT presets the primitive and String bits for ahead-of-time compilation.
 */
package com.oracle.truffle.llvm.runtime.interop.convert;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(ToI16.class)
public final class ToI16NodeGen extends ToI16 implements GenerateAOT.Provider {

    /**
     * Stateless shared instance returned by getUncached; it keeps no caches, so one object can
     * serve every caller.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Resolved once per class; used below to create libraries cached for one receiver, and to
     * fetch uncached ones.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> LLVM_AS_FOREIGN_LIBRARY_ = LibraryFactory.resolve(LLVMAsForeignLibrary.class);

    /**
     * Resolved once per class; used to create dispatched interop libraries and to fetch the
     * uncached one.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit layout: bit 0 marks AOT preparation; bits 1 to 9 mark int, char, short, long, byte,
     * float, double, boolean and String; bit 10 marks the cached foreign case; bit 11 marks the
     * boundary foreign case. Bits are only added, except that resetAOT clears everything and the
     * switch to the boundary case clears bit 10. The field is volatile so the unlocked fast path
     * sees writes made under the lock. It is CompilationFinal, so compiled code folds it as a
     * constant and each change must go with an invalidation.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set once the foreign cache has overflowed, and from then on executeAndSpecialize
     * never tries the cached foreign case again; only resetAOT clears it.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Profile handed to fromString; it is created the first time a String is specialized or by
     * prepareForAOT, always before bit 9 is set.
     */
    @CompilationFinal private com.oracle.truffle.api.profiles.BranchProfile fromStringException__;
    /**
     * Head of a linked list of cached foreign entries, newest first and never longer than five; it
     * is set to null when the node moves to the boundary case.
     */
    @Child private FromForeign0Data fromForeignCache;
    /**
     * Used only by the boundary foreign case; it is assigned in the same locked step that sets bit
     * 11, so it is non-null whenever that bit is seen.
     */
    @Child private InteropLibrary fromForeignInterop__;
    /**
     * Profile for the boundary foreign case; it is assigned together with fromForeignInterop__.
     */
    @CompilationFinal private com.oracle.truffle.api.profiles.BranchProfile fromForeignException__;

    /**
     * Private; new nodes come from create() and start with all state bits clear.
     */
    private ToI16NodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object executeWithForeignToLLVMType(Object arg0Value, LLVMInteropType.Structured arg1Value, ForeignToLLVMType arg2Value) {
        int stateBits_ = this.stateBits;
        // After prepareForAOT the preset bits are only meant for compiled code. An interpreter
        // call goes to executeAndSpecialize once, so that resetAOT can drop the presets and the
        // node can learn its real cases.
        if (CompilerDirectives.inInterpreter() && ((stateBits_ & 0b1)) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(arg0Value);
        }
        // Each primitive case needs both its active bit and the matching box type. For example,
        // with only bit 1 set, a Long fails every test and reaches the respecialization at the
        // end.
        if (((stateBits_ & 0b10)) != 0 /* is-state_0 fromInt(int) */ && arg0Value instanceof Integer) {
            int arg0Value_ = (int) arg0Value;
            return fromInt(arg0Value_);
        }
        if (((stateBits_ & 0b100)) != 0 /* is-state_0 fromChar(char) */ && arg0Value instanceof Character) {
            char arg0Value_ = (char) arg0Value;
            return fromChar(arg0Value_);
        }
        if (((stateBits_ & 0b1000)) != 0 /* is-state_0 fromShort(short) */ && arg0Value instanceof Short) {
            short arg0Value_ = (short) arg0Value;
            return fromShort(arg0Value_);
        }
        if (((stateBits_ & 0b10000)) != 0 /* is-state_0 fromLong(long) */ && arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            return fromLong(arg0Value_);
        }
        if (((stateBits_ & 0b100000)) != 0 /* is-state_0 fromByte(byte) */ && arg0Value instanceof Byte) {
            byte arg0Value_ = (byte) arg0Value;
            return fromByte(arg0Value_);
        }
        if (((stateBits_ & 0b1000000)) != 0 /* is-state_0 fromFloat(float) */ && arg0Value instanceof Float) {
            float arg0Value_ = (float) arg0Value;
            return fromFloat(arg0Value_);
        }
        if (((stateBits_ & 0b10000000)) != 0 /* is-state_0 fromDouble(double) */ && arg0Value instanceof Double) {
            double arg0Value_ = (double) arg0Value;
            return fromDouble(arg0Value_);
        }
        if (((stateBits_ & 0b100000000)) != 0 /* is-state_0 fromBoolean(boolean) */ && arg0Value instanceof Boolean) {
            boolean arg0Value_ = (boolean) arg0Value;
            return fromBoolean(arg0Value_);
        }
        // Reuses the profile that was stored when this case was activated.
        if (((stateBits_ & 0b1000000000)) != 0 /* is-state_0 fromString(String, BranchProfile) */ && arg0Value instanceof String) {
            String arg0Value_ = (String) arg0Value;
            return fromString(arg0Value_, this.fromStringException__);
        }
        // The mask 0b110000000000 tests bits 10 and 11 together, so a node with neither foreign
        // case skips the whole block in one check.
        if (((stateBits_ & 0b110000000000)) != 0) /* contains-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) || fromForeignBoundary(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */ {
            {
                FromForeign0Data s3_ = this.fromForeignCache;
                if (((stateBits_ & 0b10000000000)) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    // A cached entry matches only if its library accepts the receiver and reports
                    // it foreign, and its interop library calls the foreign form a number.
                    // ExplodeLoop unrolls this walk in compiled code, which stays bounded because
                    // the list holds at most five entries.
                    while (s3_ != null) {
                        if ((s3_.foreigns.accepts(arg0Value)) && ((s3_.foreigns.isForeign(arg0Value))) && ((s3_.interop.isNumber(s3_.foreigns.asForeign(arg0Value))))) {
                            return fromForeign(arg0Value, s3_.foreigns, s3_.interop, s3_.exception);
                        }
                        s3_ = s3_.next0_;
                    }
                }
            }
            if (((stateBits_ & 0b100000000000)) != 0 /* is-state_0 fromForeignBoundary(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                // Makes this node the current encapsulating node while uncached library calls run,
                // so those calls are attributed to it; the finally block restores the previous
                // node even when a call throws.
                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                com.oracle.truffle.api.nodes.Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    // The uncached library serves any receiver, so, unlike the cached entries, no
                    // accepts check is needed.
                    LLVMAsForeignLibrary foreignsUncached__ = (LLVMAsForeignLibrary)LLVM_AS_FOREIGN_LIBRARY_.getUncached();
                    if ((foreignsUncached__.isForeign(arg0Value)) && ((this.fromForeignInterop__.isNumber(foreignsUncached__.asForeign(arg0Value))))) {
                        return fromForeignBoundary(arg0Value, foreignsUncached__, this.fromForeignInterop__, this.fromForeignException__);
                    }
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }
        }
        // No active case fits: compiled code that assumed the current state is invalidated before
        // the state changes in executeAndSpecialize.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * Calls fromForeign behind a TruffleBoundary, so the uncached library work it reaches is not
     * inlined into compiled code of this node.
     */
    @CompilerDirectives.TruffleBoundary
    private Object fromForeignBoundary(Object arg0Value, LLVMAsForeignLibrary foreignsUncached, InteropLibrary fromForeignInterop, com.oracle.truffle.api.profiles.BranchProfile fromForeignException) {
        return fromForeign(arg0Value, foreignsUncached, fromForeignInterop, fromForeignException);
    }

    @Override
    @ExplodeLoop
    public Object executeWithType(Object arg0Value, LLVMInteropType.Structured arg1Value) {
        int stateBits_ = this.stateBits;
        // Preset AOT bits are discarded on the first interpreter call, exactly as in the other
        // entry points.
        if (CompilerDirectives.inInterpreter() && ((stateBits_ & 0b1)) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(arg0Value);
        }
        if (((stateBits_ & 0b10)) != 0 /* is-state_0 fromInt(int) */ && arg0Value instanceof Integer) {
            int arg0Value_ = (int) arg0Value;
            return fromInt(arg0Value_);
        }
        if (((stateBits_ & 0b100)) != 0 /* is-state_0 fromChar(char) */ && arg0Value instanceof Character) {
            char arg0Value_ = (char) arg0Value;
            return fromChar(arg0Value_);
        }
        if (((stateBits_ & 0b1000)) != 0 /* is-state_0 fromShort(short) */ && arg0Value instanceof Short) {
            short arg0Value_ = (short) arg0Value;
            return fromShort(arg0Value_);
        }
        if (((stateBits_ & 0b10000)) != 0 /* is-state_0 fromLong(long) */ && arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            return fromLong(arg0Value_);
        }
        if (((stateBits_ & 0b100000)) != 0 /* is-state_0 fromByte(byte) */ && arg0Value instanceof Byte) {
            byte arg0Value_ = (byte) arg0Value;
            return fromByte(arg0Value_);
        }
        if (((stateBits_ & 0b1000000)) != 0 /* is-state_0 fromFloat(float) */ && arg0Value instanceof Float) {
            float arg0Value_ = (float) arg0Value;
            return fromFloat(arg0Value_);
        }
        if (((stateBits_ & 0b10000000)) != 0 /* is-state_0 fromDouble(double) */ && arg0Value instanceof Double) {
            double arg0Value_ = (double) arg0Value;
            return fromDouble(arg0Value_);
        }
        if (((stateBits_ & 0b100000000)) != 0 /* is-state_0 fromBoolean(boolean) */ && arg0Value instanceof Boolean) {
            boolean arg0Value_ = (boolean) arg0Value;
            return fromBoolean(arg0Value_);
        }
        if (((stateBits_ & 0b1000000000)) != 0 /* is-state_0 fromString(String, BranchProfile) */ && arg0Value instanceof String) {
            String arg0Value_ = (String) arg0Value;
            return fromString(arg0Value_, this.fromStringException__);
        }
        // Foreign cases come last, after every boxed type and String have been ruled out.
        if (((stateBits_ & 0b110000000000)) != 0) /* contains-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) || fromForeignBoundary(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */ {
            {
                FromForeign0Data s3_ = this.fromForeignCache;
                if (((stateBits_ & 0b10000000000)) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    while (s3_ != null) {
                        if ((s3_.foreigns.accepts(arg0Value)) && ((s3_.foreigns.isForeign(arg0Value))) && ((s3_.interop.isNumber(s3_.foreigns.asForeign(arg0Value))))) {
                            return fromForeign(arg0Value, s3_.foreigns, s3_.interop, s3_.exception);
                        }
                        s3_ = s3_.next0_;
                    }
                }
            }
            if (((stateBits_ & 0b100000000000)) != 0 /* is-state_0 fromForeignBoundary(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                com.oracle.truffle.api.nodes.Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    LLVMAsForeignLibrary foreignsUncached__ = (LLVMAsForeignLibrary)LLVM_AS_FOREIGN_LIBRARY_.getUncached();
                    if ((foreignsUncached__.isForeign(arg0Value)) && ((this.fromForeignInterop__.isNumber(foreignsUncached__.asForeign(arg0Value))))) {
                        // Goes through this method's own boundary twin, which does the same work
                        // as fromForeignBoundary.
                        return fromForeignBoundary0(arg0Value, foreignsUncached__, this.fromForeignInterop__, this.fromForeignException__);
                    }
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }
        }
        // The respecialization runs in the interpreter with compiled code invalidated.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * Boundary twin used by executeWithType; it only forwards to fromForeign.
     */
    @CompilerDirectives.TruffleBoundary
    private Object fromForeignBoundary0(Object arg0Value, LLVMAsForeignLibrary foreignsUncached, InteropLibrary fromForeignInterop, com.oracle.truffle.api.profiles.BranchProfile fromForeignException) {
        return fromForeign(arg0Value, foreignsUncached, fromForeignInterop, fromForeignException);
    }

    @Override
    @ExplodeLoop
    public Object executeWithTarget(Object arg0Value) {
        int stateBits_ = this.stateBits;
        // An AOT-prepared node is reset and respecialized on its first interpreter call.
        if (CompilerDirectives.inInterpreter() && ((stateBits_ & 0b1)) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(arg0Value);
        }
        if (((stateBits_ & 0b10)) != 0 /* is-state_0 fromInt(int) */ && arg0Value instanceof Integer) {
            int arg0Value_ = (int) arg0Value;
            return fromInt(arg0Value_);
        }
        if (((stateBits_ & 0b100)) != 0 /* is-state_0 fromChar(char) */ && arg0Value instanceof Character) {
            char arg0Value_ = (char) arg0Value;
            return fromChar(arg0Value_);
        }
        if (((stateBits_ & 0b1000)) != 0 /* is-state_0 fromShort(short) */ && arg0Value instanceof Short) {
            short arg0Value_ = (short) arg0Value;
            return fromShort(arg0Value_);
        }
        if (((stateBits_ & 0b10000)) != 0 /* is-state_0 fromLong(long) */ && arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            return fromLong(arg0Value_);
        }
        if (((stateBits_ & 0b100000)) != 0 /* is-state_0 fromByte(byte) */ && arg0Value instanceof Byte) {
            byte arg0Value_ = (byte) arg0Value;
            return fromByte(arg0Value_);
        }
        if (((stateBits_ & 0b1000000)) != 0 /* is-state_0 fromFloat(float) */ && arg0Value instanceof Float) {
            float arg0Value_ = (float) arg0Value;
            return fromFloat(arg0Value_);
        }
        if (((stateBits_ & 0b10000000)) != 0 /* is-state_0 fromDouble(double) */ && arg0Value instanceof Double) {
            double arg0Value_ = (double) arg0Value;
            return fromDouble(arg0Value_);
        }
        if (((stateBits_ & 0b100000000)) != 0 /* is-state_0 fromBoolean(boolean) */ && arg0Value instanceof Boolean) {
            boolean arg0Value_ = (boolean) arg0Value;
            return fromBoolean(arg0Value_);
        }
        if (((stateBits_ & 0b1000000000)) != 0 /* is-state_0 fromString(String, BranchProfile) */ && arg0Value instanceof String) {
            String arg0Value_ = (String) arg0Value;
            return fromString(arg0Value_, this.fromStringException__);
        }
        // Checks the cached list first, then the boundary case; in practice only one of bits 10
        // and 11 is set, because moving to the boundary case clears bit 10.
        if (((stateBits_ & 0b110000000000)) != 0) /* contains-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) || fromForeignBoundary(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */ {
            {
                FromForeign0Data s3_ = this.fromForeignCache;
                if (((stateBits_ & 0b10000000000)) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    while (s3_ != null) {
                        if ((s3_.foreigns.accepts(arg0Value)) && ((s3_.foreigns.isForeign(arg0Value))) && ((s3_.interop.isNumber(s3_.foreigns.asForeign(arg0Value))))) {
                            return fromForeign(arg0Value, s3_.foreigns, s3_.interop, s3_.exception);
                        }
                        s3_ = s3_.next0_;
                    }
                }
            }
            if (((stateBits_ & 0b100000000000)) != 0 /* is-state_0 fromForeignBoundary(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                com.oracle.truffle.api.nodes.Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    LLVMAsForeignLibrary foreignsUncached__ = (LLVMAsForeignLibrary)LLVM_AS_FOREIGN_LIBRARY_.getUncached();
                    if ((foreignsUncached__.isForeign(arg0Value)) && ((this.fromForeignInterop__.isNumber(foreignsUncached__.asForeign(arg0Value))))) {
                        // Uses its own boundary twin, which also forwards to fromForeign.
                        return fromForeignBoundary1(arg0Value, foreignsUncached__, this.fromForeignInterop__, this.fromForeignException__);
                    }
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }
        }
        // Falls back to specialization under the lock.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * Boundary twin used by executeWithTarget; it only forwards to fromForeign.
     */
    @CompilerDirectives.TruffleBoundary
    private Object fromForeignBoundary1(Object arg0Value, LLVMAsForeignLibrary foreignsUncached, InteropLibrary fromForeignInterop, com.oracle.truffle.api.profiles.BranchProfile fromForeignException) {
        return fromForeign(arg0Value, foreignsUncached, fromForeignInterop, fromForeignException);
    }

    @GeneratedBy(ToI16.class)
    private static final class FromForeign0Data extends Node {

        /**
         * Older entry, or null at the end of the list; a new entry is linked in front of the
         * current head.
         */
        @Child FromForeign0Data next0_;
        /**
         * Library created for the receiver that produced this entry; its accepts check decides
         * whether later values can reuse the entry.
         */
        @Child LLVMAsForeignLibrary foreigns;
        @Child InteropLibrary interop;
        @CompilationFinal com.oracle.truffle.api.profiles.BranchProfile exception;

        /**
         * Takes the current head so the new entry becomes the front of the list without copying
         * the older entries.
         */
        FromForeign0Data(FromForeign0Data next0_) {
            this.next0_ = next0_;
        }

        @Override
        public NodeCost getCost() {
            // The entry reports no cost of its own; the owning node folds the list length into its
            // own getCost.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes Node.insert so the outer class can adopt the libraries as children of this
            // entry rather than of the outer node.
            return super.insert(node);
        }

    }

    /**
     * Chooses the first case that fits the value, records its bit, and runs it, all while the node
     * lock guards the state change. Boxed types and Strings always succeed here. Foreign numbers
     * go to a new or existing cache entry, or to the boundary case once the cache is excluded or
     * full.
     */
    private short executeAndSpecialize(Object arg0Value) {
        Lock lock = getLock();
        // Shows whether the finally block still has to unlock. Each successful branch unlocks
        // before it runs the conversion, so the conversion runs without the lock; the throwing
        // paths leave it set.
        boolean hasLock = true;
        lock.lock();
        try {
            // First interpreter call after AOT preparation: all preset bits are cleared before the
            // real cases are chosen.
            if ((stateBits & 0b1) != 0 /* prepared for AOT */) {
                resetAOT();
            }
            int stateBits_ = this.stateBits;
            int excludeBits_ = this.excludeBits;
            // Boxed types are tested before the foreign cases, so a Java Integer or other box
            // handled here never creates a foreign cache entry.
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                // Updates both the local copy and the field, so later checks in this call and
                // readers on other threads see the new bit.
                this.stateBits = stateBits_ = stateBits_ | 0b10 /* add-active fromInt(int) */;
                lock.unlock();
                hasLock = false;
                return fromInt(arg0Value_);
            }
            if (arg0Value instanceof Character) {
                char arg0Value_ = (char) arg0Value;
                this.stateBits = stateBits_ = stateBits_ | 0b100 /* add-active fromChar(char) */;
                lock.unlock();
                hasLock = false;
                return fromChar(arg0Value_);
            }
            if (arg0Value instanceof Short) {
                short arg0Value_ = (short) arg0Value;
                this.stateBits = stateBits_ = stateBits_ | 0b1000 /* add-active fromShort(short) */;
                lock.unlock();
                hasLock = false;
                return fromShort(arg0Value_);
            }
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                this.stateBits = stateBits_ = stateBits_ | 0b10000 /* add-active fromLong(long) */;
                lock.unlock();
                hasLock = false;
                return fromLong(arg0Value_);
            }
            if (arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                this.stateBits = stateBits_ = stateBits_ | 0b100000 /* add-active fromByte(byte) */;
                lock.unlock();
                hasLock = false;
                return fromByte(arg0Value_);
            }
            if (arg0Value instanceof Float) {
                float arg0Value_ = (float) arg0Value;
                this.stateBits = stateBits_ = stateBits_ | 0b1000000 /* add-active fromFloat(float) */;
                lock.unlock();
                hasLock = false;
                return fromFloat(arg0Value_);
            }
            if (arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                this.stateBits = stateBits_ = stateBits_ | 0b10000000 /* add-active fromDouble(double) */;
                lock.unlock();
                hasLock = false;
                return fromDouble(arg0Value_);
            }
            if (arg0Value instanceof Boolean) {
                boolean arg0Value_ = (boolean) arg0Value;
                this.stateBits = stateBits_ = stateBits_ | 0b100000000 /* add-active fromBoolean(boolean) */;
                lock.unlock();
                hasLock = false;
                return fromBoolean(arg0Value_);
            }
            if (arg0Value instanceof String) {
                String arg0Value_ = (String) arg0Value;
                // The profile is stored before bit 9 is published, so the fast path never reads a
                // null profile once it sees the String case active.
                this.fromStringException__ = com.oracle.truffle.api.profiles.BranchProfile.create();
                this.stateBits = stateBits_ = stateBits_ | 0b1000000000 /* add-active fromString(String, BranchProfile) */;
                lock.unlock();
                hasLock = false;
                return fromString(arg0Value_, this.fromStringException__);
            }
            // Skipped once bit 0 of excludeBits marks the cache as overflowed.
            if ((excludeBits_ & 0b1) == 0 /* is-not-exclude fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                // Counts entries passed without a match. For example, with five entries that all
                // reject the value the count reaches 5, no sixth entry is added, and control falls
                // through to the boundary case.
                int s3_ensureCount = 0;
                FromForeign0Data s3_ = this.fromForeignCache;
                // Walks the list only when the cached case is already active; otherwise the list
                // is empty and the count stays 0.
                if ((stateBits_ & 0b10000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    while (s3_ != null && (!(s3_.foreigns.accepts(arg0Value)) || !(s3_.foreigns.isForeign(arg0Value)) || !(s3_.interop.isNumber(s3_.foreigns.asForeign(arg0Value))))) {
                        s3_ = s3_.next0_;
                        s3_ensureCount++;
                    }
                }
                // No existing entry fits, so a new one is attempted for this receiver.
                if (s3_ == null) {
                    // Library cached for this particular receiver; if it does not call the value
                    // foreign, no entry is made.
                    LLVMAsForeignLibrary foreigns__ = (LLVMAsForeignLibrary)super.insert((LLVMAsForeignLibrary) LLVM_AS_FOREIGN_LIBRARY_.create(arg0Value));
                    if ((foreigns__.isForeign(arg0Value))) {
                        // A dispatched interop library that caches up to three receiver types
                        // before going generic.
                        InteropLibrary interop__ = (InteropLibrary)super.insert(INTEROP_LIBRARY_.createDispatched(3));
                        if ((interop__.isNumber(foreigns__.asForeign(arg0Value))) && s3_ensureCount < 5) {
                            // Creates the new entry with the current head as its successor.
                            s3_ = super.insert(new FromForeign0Data(this.fromForeignCache));
                            s3_.foreigns = s3_.insertAccessor((foreigns__));
                            s3_.interop = s3_.insertAccessor((interop__));
                            s3_.exception = com.oracle.truffle.api.profiles.BranchProfile.create();
                            // The store-store fence makes the entry's fields visible before the
                            // entry itself is published to fast-path readers, which do not take
                            // the lock.
                            MemoryFence.storeStore();
                            this.fromForeignCache = s3_;
                            this.stateBits = stateBits_ = stateBits_ | 0b10000000000 /* add-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                        }
                    }
                }

                // Non-null when an existing entry matched or a new one was just published.
                if (s3_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return fromForeign(arg0Value, s3_.foreigns, s3_.interop, s3_.exception);
                }
            }
            // Reached when the cached case is excluded, the cache is full, or no cached library
            // called the value a foreign number.
            LLVMAsForeignLibrary foreignsUncached__ = null;
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
            com.oracle.truffle.api.nodes.Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                foreignsUncached__ = (LLVMAsForeignLibrary)LLVM_AS_FOREIGN_LIBRARY_.getUncached();
                if ((foreignsUncached__.isForeign(arg0Value))) {
                    // A fresh dispatched interop library; it is kept only if the value turns out
                    // to be a foreign number.
                    InteropLibrary newFromForeignInterop__ = (InteropLibrary)super.insert(INTEROP_LIBRARY_.createDispatched(3));
                    if ((newFromForeignInterop__.isNumber(foreignsUncached__.asForeign(arg0Value)))) {
                        this.fromForeignInterop__ = (InteropLibrary)super.insert((newFromForeignInterop__));
                        this.fromForeignException__ = com.oracle.truffle.api.profiles.BranchProfile.create();
                        // Switches for good: the exclude bit stops new cache entries, the list is
                        // dropped, and 0xfffffbff clears only bit 10 (0x400) before bit 11 is
                        // added.
                        this.excludeBits = excludeBits_ = excludeBits_ | 0b1;
                        this.fromForeignCache = null;
                        this.stateBits = stateBits_ = (stateBits_ & 0xfffffbff /* remove-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) | 0b100000000000 /* add-active fromForeignBoundary(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                        lock.unlock();
                        hasLock = false;
                        // This first call runs fromForeign directly; later compiled calls reach it
                        // through the boundary methods.
                        return fromForeign(arg0Value, foreignsUncached__, newFromForeignInterop__, this.fromForeignException__);
                    }
                }

            } finally {
                encapsulating_.set(encapsulatingNode_);
            }

            // Nothing fits: the value is neither a handled box type, a String nor a foreign
            // number. The one-element null array stands for the single value argument, which has
            // no child node.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {arg0Value});
        } finally {
            // Unlocks only on the paths that did not already release the lock, for example when
            // this exception or a library call throws.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.stateBits;
        if ((state & 0b111111111110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b111111111110 & ((state & 0b111111111110) - 1)) == 0 /* is-single-active */) {
            FromForeign0Data fromForeignCache__ = this.fromForeignCache;
            if ((fromForeignCache__ == null || fromForeignCache__.next0_ == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Callers must hold the node lock when the node can be adopted; the Uncached node is
        // exempt because isAdoptable returns false there.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.stateBits;
        // Calling it again on a node that is already prepared does nothing.
        if ((state & 0b1) != 0) {
            return;
        }
        {
            // The String case needs its profile present; it is disabled because no branch data
            // exists yet for AOT code.
            this.fromStringException__ = com.oracle.truffle.api.profiles.BranchProfile.create();
            this.fromStringException__.disable();
        }
        // 0b1111111111 sets bits 0 to 9: the AOT flag plus all nine primitive and String cases.
        // The foreign cases stay off because they need libraries created for a real receiver.
        state |= 0b1111111111;
        this.stateBits = state;
    }

    /**
     * Undoes prepareForAOT on the first interpreter call, so the node afterwards specializes only
     * on values it really sees.
     */
    private void resetAOT() {
        int state = this.stateBits;
        if ((state & 0b1) == 0) {
            return;
        }
        {
            // Bit 9 shows that the profile exists; resetting it clears the disabled state set by
            // prepareForAOT.
            if ((state & 0b1000000000) != 0) {
                this.fromStringException__.reset();
            }
        }
        // Clears every state bit and the exclude bit, so each case, the foreign cache included,
        // has to be learned again.
        this.stateBits = 0;
        this.excludeBits = 0;
    }

    @GeneratedBy(ToI16.class)
    private static final class Uncached extends ToI16 {

        /**
         * TruffleBoundary keeps these generic library calls out of compiled callers.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithForeignToLLVMType(Object arg0Value, LLVMInteropType.Structured arg1Value, ForeignToLLVMType arg2Value) {
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                return fromInt(arg0Value_);
            }
            if (arg0Value instanceof Character) {
                char arg0Value_ = (char) arg0Value;
                return fromChar(arg0Value_);
            }
            if (arg0Value instanceof Short) {
                short arg0Value_ = (short) arg0Value;
                return fromShort(arg0Value_);
            }
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                return fromLong(arg0Value_);
            }
            if (arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                return fromByte(arg0Value_);
            }
            if (arg0Value instanceof Float) {
                float arg0Value_ = (float) arg0Value;
                return fromFloat(arg0Value_);
            }
            if (arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                return fromDouble(arg0Value_);
            }
            if (arg0Value instanceof Boolean) {
                boolean arg0Value_ = (boolean) arg0Value;
                return fromBoolean(arg0Value_);
            }
            if (arg0Value instanceof String) {
                String arg0Value_ = (String) arg0Value;
                // An uncached profile stands in for the per-node profile used by the cached node.
                return fromString(arg0Value_, com.oracle.truffle.api.profiles.BranchProfile.getUncached());
            }
            {
                // An uncached library looked up for this particular receiver, rather than the
                // generic one used by the boundary case.
                LLVMAsForeignLibrary foreignsUncached__ = (LLVMAsForeignLibrary)LLVM_AS_FOREIGN_LIBRARY_.getUncached(arg0Value);
                if ((foreignsUncached__.isForeign(arg0Value)) && (((InteropLibrary)INTEROP_LIBRARY_.getUncached()).isNumber(foreignsUncached__.asForeign(arg0Value)))) {
                    return fromForeign(arg0Value, (LLVMAsForeignLibrary)LLVM_AS_FOREIGN_LIBRARY_.getUncached(arg0Value), (InteropLibrary)INTEROP_LIBRARY_.getUncached(), com.oracle.truffle.api.profiles.BranchProfile.getUncached());
                }
            }

            // Reached when the value fits no case; there is no state to change, so the call fails
            // straight away.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {arg0Value});
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithType(Object arg0Value, LLVMInteropType.Structured arg1Value) {
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                return fromInt(arg0Value_);
            }
            if (arg0Value instanceof Character) {
                char arg0Value_ = (char) arg0Value;
                return fromChar(arg0Value_);
            }
            if (arg0Value instanceof Short) {
                short arg0Value_ = (short) arg0Value;
                return fromShort(arg0Value_);
            }
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                return fromLong(arg0Value_);
            }
            if (arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                return fromByte(arg0Value_);
            }
            if (arg0Value instanceof Float) {
                float arg0Value_ = (float) arg0Value;
                return fromFloat(arg0Value_);
            }
            if (arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                return fromDouble(arg0Value_);
            }
            if (arg0Value instanceof Boolean) {
                boolean arg0Value_ = (boolean) arg0Value;
                return fromBoolean(arg0Value_);
            }
            if (arg0Value instanceof String) {
                String arg0Value_ = (String) arg0Value;
                return fromString(arg0Value_, com.oracle.truffle.api.profiles.BranchProfile.getUncached());
            }
            {
                LLVMAsForeignLibrary foreignsUncached__ = (LLVMAsForeignLibrary)LLVM_AS_FOREIGN_LIBRARY_.getUncached(arg0Value);
                if ((foreignsUncached__.isForeign(arg0Value)) && (((InteropLibrary)INTEROP_LIBRARY_.getUncached()).isNumber(foreignsUncached__.asForeign(arg0Value)))) {
                    return fromForeign(arg0Value, (LLVMAsForeignLibrary)LLVM_AS_FOREIGN_LIBRARY_.getUncached(arg0Value), (InteropLibrary)INTEROP_LIBRARY_.getUncached(), com.oracle.truffle.api.profiles.BranchProfile.getUncached());
                }
            }

            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {arg0Value});
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithTarget(Object arg0Value) {
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                return fromInt(arg0Value_);
            }
            if (arg0Value instanceof Character) {
                char arg0Value_ = (char) arg0Value;
                return fromChar(arg0Value_);
            }
            if (arg0Value instanceof Short) {
                short arg0Value_ = (short) arg0Value;
                return fromShort(arg0Value_);
            }
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                return fromLong(arg0Value_);
            }
            if (arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                return fromByte(arg0Value_);
            }
            if (arg0Value instanceof Float) {
                float arg0Value_ = (float) arg0Value;
                return fromFloat(arg0Value_);
            }
            if (arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                return fromDouble(arg0Value_);
            }
            if (arg0Value instanceof Boolean) {
                boolean arg0Value_ = (boolean) arg0Value;
                return fromBoolean(arg0Value_);
            }
            if (arg0Value instanceof String) {
                String arg0Value_ = (String) arg0Value;
                return fromString(arg0Value_, com.oracle.truffle.api.profiles.BranchProfile.getUncached());
            }
            {
                LLVMAsForeignLibrary foreignsUncached__ = (LLVMAsForeignLibrary)LLVM_AS_FOREIGN_LIBRARY_.getUncached(arg0Value);
                if ((foreignsUncached__.isForeign(arg0Value)) && (((InteropLibrary)INTEROP_LIBRARY_.getUncached()).isNumber(foreignsUncached__.asForeign(arg0Value)))) {
                    return fromForeign(arg0Value, (LLVMAsForeignLibrary)LLVM_AS_FOREIGN_LIBRARY_.getUncached(arg0Value), (InteropLibrary)INTEROP_LIBRARY_.getUncached(), com.oracle.truffle.api.profiles.BranchProfile.getUncached());
                }
            }

            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {arg0Value});
        }

        @Override
        public NodeCost getCost() {
            // Reported as megamorphic because it handles every case through generic, uncached
            // calls.
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            // Not adoptable, so the shared instance is never inserted into a node tree and can be
            // used from many places at once.
            return false;
        }

    }

    public static ToI16 create() {
        // Returns a fresh node with no cases active; it specializes on its first execution.
        return new ToI16NodeGen();
    }

    public static ToI16 getUncached() {
        // Returns the shared stateless instance instead of a new node.
        return UNCACHED;
    }

}
