/*
 * Holds one node class per file builtin of FileFunctions; each node takes untyped arguments,
 * checks and converts them, and passes them to the specialization method it inherits from its
 * superclass. Every node keeps a state_ int whose low bits record which specializations are active
 * and, for string-vector arguments, which implicit-cast code turns each argument into an
 * RStringVector. The execute fast path trusts that state and only re-tests argument types. On a
 * miss it drops to the interpreter and calls executeAndSpecialize, which tests types from scratch,
 * updates state_ and calls the specialization. In all nodes but FilePathNodeGen it does this under
 * the node lock and also caches a TruffleRLanguage context reference. getCost reports the same
 * state to the runtime, and each static create() returns a node whose state is all clear.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(FileFunctions.class)
public final class FileFunctionsFactory {

    /**
     * Node for fileAccess: the first argument must be accepted by one of RTypesGen's implicit
     * RStringVector conversions, the second must arrive as a boxed Integer, and the
     * TruffleRLanguage context reference is passed to fileAccess as the third argument.
     */
    @GeneratedBy(FileFunctions.FileAccess.class)
    public static final class FileAccessNodeGen extends FileFunctions.FileAccess {

        /**
         * Context reference for TruffleRLanguage; it is null until the first successful
         * specialization, then looked up once and reused for the node's lifetime. Being
         * CompilationFinal, compiled code folds it to a constant. The fast path reads it without a
         * null test because bit 0 of state_ is only ever set after this field has been written.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        /**
         * Bit 0 marks fileAccess active; bits 1-2 hold the cast code RTypesGen gave for the first
         * argument. Example: a cast code of 2 is stored as 2 << 1 = 0b100, and with the active bit
         * the state becomes 0b101. The field is volatile, so a thread that sees bit 0 also sees
         * the context reference written before it.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        /**
         * Private so nodes are only made through create(), which starts them with state_ 0 and no
         * context reference.
         */
        private FileAccessNodeGen() {
        }

        /**
         * Fast path, taken once fileAccess has been activated and both arguments still match the
         * recorded shapes; anything else falls through to respecialization.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            // State is read once into a local so every test in this call sees one consistent value
            // even if another thread is specializing the same node.
            int state = state_;
            // (state & 0b110) >>> 1 recovers the stored cast code, so only the representation
            // already seen is accepted here; for state 0b101 the code read back is 2. An argument
            // needing a different conversion fails this test and reaches executeAndSpecialize.
            if ((state & 0b1) != 0 /* is-active fileAccess(RStringVector, int, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, arg0Value)) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, arg0Value);
                // Only a boxed Integer passes; null or any other box fails instanceof and leads to
                // respecialization.
                if (arg1Value instanceof Integer) {
                    int arg1Value_ = (int) arg1Value;
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                    return fileAccess(arg0Value_, arg1Value_, ctxRef__);
                }
            }
            // Reached when nothing is active yet or the arguments do not fit; compiled code that
            // assumed the CompilationFinal state is invalidated before state_ changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Slow path: derives the cast code from the actual argument rather than from state_, so a
         * new representation is accepted and its code is ORed into the existing bits.
         */
        private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
            // The node lock serializes specialization so two threads cannot interleave their reads
            // and writes of state_ and the context reference.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Read after the lock is held so it includes bits set by a thread that specialized
            // first.
            int state = state_;
            try {
                TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                int rStringVectorCast0;
                // A return of 0 means no implicit conversion to RStringVector applies to the
                // argument; a nonzero code is both used for the conversion and stored in the
                // state.
                if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                    RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, arg0Value);
                    if (arg1Value instanceof Integer) {
                        int arg1Value_ = (int) arg1Value;
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        // Looked up only on first use; later specializations find the cached
                        // reference and skip the lookup.
                        if (truffleRLanguageContextReference__ == null) {
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = truffleRLanguageContextReference__;
                        // Shifting by one keeps bit 0 free for the active flag; OR keeps any cast
                        // code recorded earlier.
                        state |= (rStringVectorCast0 << 1) /* add-implicit-cast fileAccess(RStringVector, int, ContextReference<RContext>) */;
                        // The field is written last, after the context reference, so the volatile
                        // write publishes both together.
                        state_ = state |= 0b1 /* add-active fileAccess(RStringVector, int, ContextReference<RContext>) */;
                        // The lock is released before fileAccess runs so the file operation does
                        // not hold it; clearing hasLock keeps the finally block from unlocking a
                        // second time.
                        lock.unlock();
                        hasLock = false;
                        return fileAccess(arg0Value_, arg1Value_, ctxRef__);
                    }
                }
                // Reached when the first argument has no implicit conversion or the second is not
                // an Integer; the nulls stand in for child nodes this node does not have, and the
                // array carries the raw values that failed.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
            } finally {
                // Unlocks on every path that did not already unlock, namely the throw above or an
                // exception raised while testing or converting arguments.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Only bit 0 decides the cost; the cast-code bits are masked out, so any recorded
         * conversion counts as one specialization.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0 /* only-active fileAccess(RStringVector, int, ContextReference<RContext>) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Each call builds an independent node with its own state and cached reference.
         */
        public static FileFunctions.FileAccess create() {
            return new FileAccessNodeGen();
        }
    }

    /**
     * Node for doFileAppend: both arguments go through implicit RStringVector conversion, each
     * with its own cast code kept in state_, and the result is an RLogicalVector.
     */
    @GeneratedBy(FileFunctions.FileAppend.class)
    public static final class FileAppendNodeGen extends FileFunctions.FileAppend {

        /**
         * Same role as in FileAccessNodeGen: null until the first specialization, then fixed and
         * read without a null test on the fast path.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        /**
         * Bit 0 marks doFileAppend active, bits 1-2 the first argument's cast code, bits 3-4 the
         * second's. Example: codes 1 and 2 give 0b10 | 0b10000 | 0b1 = 0b10011.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        private FileAppendNodeGen() {
        }

        /**
         * Fast path requiring the active bit and both arguments matching their recorded
         * conversions.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int state = state_;
            // For state 0b10011, (0b10011 & 0b110) >>> 1 gives 1 as the first argument's code.
            if ((state & 0b1) != 0 /* is-active doFileAppend(RStringVector, RStringVector, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, arg0Value)) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, arg0Value);
                // For state 0b10011, (0b10011 & 0b11000) >>> 3 gives 2 as the second argument's
                // code; each argument is checked against its own code.
                if (RTypesGen.isImplicitRStringVector((state & 0b11000) >>> 3, arg1Value)) {
                    RStringVector arg1Value_ = RTypesGen.asImplicitRStringVector((state & 0b11000) >>> 3, arg1Value);
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                    return doFileAppend(arg0Value_, arg1Value_, ctxRef__);
                }
            }
            // Either argument failing its conversion test ends here, invalidating compiled code
            // before the state is widened.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Returns RLogicalVector, which execute passes on as Object; both arguments are re-tested
         * from their actual values.
         */
        private RLogicalVector executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                int rStringVectorCast0;
                // The first argument is tested before the second; if it has no conversion the
                // second is never examined.
                if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                    RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, arg0Value);
                    int rStringVectorCast1;
                    if ((rStringVectorCast1 = RTypesGen.specializeImplicitRStringVector(arg1Value)) != 0) {
                        RStringVector arg1Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast1, arg1Value);
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        if (truffleRLanguageContextReference__ == null) {
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = truffleRLanguageContextReference__;
                        // The first code is shifted by 1 and the second by 3 so each lands in its
                        // own two-bit slot next to the active bit.
                        state |= (rStringVectorCast0 << 1) /* add-implicit-cast doFileAppend(RStringVector, RStringVector, ContextReference<RContext>) */;
                        state |= (rStringVectorCast1 << 3) /* add-implicit-cast doFileAppend(RStringVector, RStringVector, ContextReference<RContext>) */;
                        // Published after both cast slots and the context reference are in place.
                        state_ = state |= 0b1 /* add-active doFileAppend(RStringVector, RStringVector, ContextReference<RContext>) */;
                        // Released before doFileAppend does its work; hasLock false makes the
                        // finally block skip its unlock.
                        lock.unlock();
                        hasLock = false;
                        return doFileAppend(arg0Value_, arg1Value_, ctxRef__);
                    }
                }
                // Thrown when either argument lacks an implicit conversion to RStringVector.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC whenever bit 0 is set, whatever cast codes have been merged into bits 1-4.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0 /* only-active doFileAppend(RStringVector, RStringVector, ContextReference<RContext>) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FileFunctions.FileAppend create() {
            return new FileAppendNodeGen();
        }
    }

    /**
     * Node for doFileCreate: the first argument goes through implicit RStringVector conversion and
     * the second must be a boxed Byte, which is unboxed before the call.
     */
    @GeneratedBy(FileFunctions.FileCreate.class)
    public static final class FileCreateNodeGen extends FileFunctions.FileCreate {

        /**
         * Cached TruffleRLanguage reference, set once under the lock during the first
         * specialization.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        /**
         * Bit 0 marks doFileCreate active; bits 1-2 hold the first argument's cast code. The
         * second argument needs no bits because only one type, Byte, is accepted.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        private FileCreateNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int state = state_;
            // Checks the active bit and the recorded conversion before looking at the second
            // argument.
            if ((state & 0b1) != 0 /* is-active doFileCreate(RStringVector, byte, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, arg0Value)) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, arg0Value);
                // A Byte is required; an Integer or Boolean with the same value fails and leads to
                // respecialization, which also fails and throws.
                if (arg1Value instanceof Byte) {
                    byte arg1Value_ = (byte) arg1Value;
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                    return doFileCreate(arg0Value_, arg1Value_, ctxRef__);
                }
            }
            // Invalidates compiled code, then specializes from the actual arguments.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Declared to return Object because the value of doFileCreate is passed straight back.
         */
        private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                int rStringVectorCast0;
                // A zero cast code means the first argument cannot become an RStringVector, so the
                // method goes straight to the throw.
                if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                    RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, arg0Value);
                    if (arg1Value instanceof Byte) {
                        byte arg1Value_ = (byte) arg1Value;
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        // The reference is fetched only if no earlier specialization stored it.
                        if (truffleRLanguageContextReference__ == null) {
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = truffleRLanguageContextReference__;
                        // OR keeps any earlier cast code in bits 1-2 alongside the new one.
                        state |= (rStringVectorCast0 << 1) /* add-implicit-cast doFileCreate(RStringVector, byte, ContextReference<RContext>) */;
                        state_ = state |= 0b1 /* add-active doFileCreate(RStringVector, byte, ContextReference<RContext>) */;
                        // Unlocked before the call; from here an exception from doFileCreate
                        // passes through finally without a second unlock.
                        lock.unlock();
                        hasLock = false;
                        return doFileCreate(arg0Value_, arg1Value_, ctxRef__);
                    }
                }
                // Reached for a non-convertible first argument or a second argument that is not a
                // Byte.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Bit 0 alone decides between UNINITIALIZED and MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0 /* only-active doFileCreate(RStringVector, byte, ContextReference<RContext>) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FileFunctions.FileCreate create() {
            return new FileCreateNodeGen();
        }
    }

    /**
     * Node for doFileInfo: the first argument goes through implicit RStringVector conversion, the
     * second must be a Boolean, and the result is an RList.
     */
    @GeneratedBy(FileFunctions.FileInfo.class)
    public static final class FileInfoNodeGen extends FileFunctions.FileInfo {

        /**
         * Filled on first specialization and then treated as constant by compiled code.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        /**
         * Bit 0 marks doFileInfo active; bits 1-2 hold the first argument's cast code.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        private FileInfoNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int state = state_;
            // Only the cast code stored in bits 1-2 is tried, so the test stays a single fixed
            // check.
            if ((state & 0b1) != 0 /* is-active doFileInfo(RStringVector, Boolean, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, arg0Value)) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, arg0Value);
                // Unlike the other nodes, the Boolean stays boxed and is passed to doFileInfo as a
                // Boolean object rather than a primitive.
                if (arg1Value instanceof Boolean) {
                    Boolean arg1Value_ = (Boolean) arg1Value;
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                    return doFileInfo(arg0Value_, arg1Value_, ctxRef__);
                }
            }
            // Any mismatch leaves the fast path here and specializes again from the raw values.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Returns the RList produced by doFileInfo; the declared type is narrower than execute's
         * Object.
         */
        private RList executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                int rStringVectorCast0;
                // Derives a fresh cast code from the actual first argument.
                if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                    RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, arg0Value);
                    // Same Boolean test as the fast path, so both paths accept exactly the same
                    // second argument.
                    if (arg1Value instanceof Boolean) {
                        Boolean arg1Value_ = (Boolean) arg1Value;
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        if (truffleRLanguageContextReference__ == null) {
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = truffleRLanguageContextReference__;
                        // The new code is merged into bits 1-2 before the active bit is published.
                        state |= (rStringVectorCast0 << 1) /* add-implicit-cast doFileInfo(RStringVector, Boolean, ContextReference<RContext>) */;
                        state_ = state |= 0b1 /* add-active doFileInfo(RStringVector, Boolean, ContextReference<RContext>) */;
                        // The lock is dropped before doFileInfo is called.
                        lock.unlock();
                        hasLock = false;
                        return doFileInfo(arg0Value_, arg1Value_, ctxRef__);
                    }
                }
                // Thrown when neither path can accept the arguments.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * UNINITIALIZED until doFileInfo has run once, MONOMORPHIC after.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0 /* only-active doFileInfo(RStringVector, Boolean, ContextReference<RContext>) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FileFunctions.FileInfo create() {
            return new FileInfoNodeGen();
        }
    }

    /**
     * Node for doFileLink: both arguments are converted to RStringVector, each with its own
     * two-bit cast slot, the same layout as FileAppendNodeGen.
     */
    @GeneratedBy(FileFunctions.FileLink.class)
    public static final class FileLinkNodeGen extends FileFunctions.FileLink {

        /**
         * Cached context reference shared by every later call on this node.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        /**
         * Bit 0 active, bits 1-2 first cast code, bits 3-4 second cast code; for codes 2 and 1 the
         * state is 0b100 | 0b1000 | 0b1 = 0b1101.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        private FileLinkNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int state = state_;
            // For state 0b1101 the first code read back is (0b1101 & 0b110) >>> 1 = 2.
            if ((state & 0b1) != 0 /* is-active doFileLink(RStringVector, RStringVector, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, arg0Value)) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, arg0Value);
                // For state 0b1101 the second code read back is (0b1101 & 0b11000) >>> 3 = 1.
                if (RTypesGen.isImplicitRStringVector((state & 0b11000) >>> 3, arg1Value)) {
                    RStringVector arg1Value_ = RTypesGen.asImplicitRStringVector((state & 0b11000) >>> 3, arg1Value);
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                    return doFileLink(arg0Value_, arg1Value_, ctxRef__);
                }
            }
            // Mismatch on either argument invalidates and respecializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Tests the first argument, then the second, both from their actual values under the lock.
         */
        private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                int rStringVectorCast0;
                if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                    RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, arg0Value);
                    int rStringVectorCast1;
                    if ((rStringVectorCast1 = RTypesGen.specializeImplicitRStringVector(arg1Value)) != 0) {
                        RStringVector arg1Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast1, arg1Value);
                        // Looked up once; every later specialization of this node reuses it.
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        if (truffleRLanguageContextReference__ == null) {
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = truffleRLanguageContextReference__;
                        // The first code goes to bits 1-2 and the second to bits 3-4 so the fast
                        // path can recover each by mask and shift.
                        state |= (rStringVectorCast0 << 1) /* add-implicit-cast doFileLink(RStringVector, RStringVector, ContextReference<RContext>) */;
                        state |= (rStringVectorCast1 << 3) /* add-implicit-cast doFileLink(RStringVector, RStringVector, ContextReference<RContext>) */;
                        state_ = state |= 0b1 /* add-active doFileLink(RStringVector, RStringVector, ContextReference<RContext>) */;
                        // Released before doFileLink; the finally block then does nothing.
                        lock.unlock();
                        hasLock = false;
                        return doFileLink(arg0Value_, arg1Value_, ctxRef__);
                    }
                }
                // Thrown if either argument has no implicit conversion to RStringVector.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Cast slots are ignored; only the active bit counts.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0 /* only-active doFileLink(RStringVector, RStringVector, ContextReference<RContext>) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FileFunctions.FileLink create() {
            return new FileLinkNodeGen();
        }
    }

    /**
     * Node for doFileSymLink with the same two-argument RStringVector layout as FileLinkNodeGen.
     */
    @GeneratedBy(FileFunctions.FileSymLink.class)
    public static final class FileSymLinkNodeGen extends FileFunctions.FileSymLink {

        /**
         * Lazy TruffleRLanguage reference, written once before the active bit.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        /**
         * Bit 0 active, bits 1-2 and 3-4 the cast codes of the first and second argument.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        private FileSymLinkNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int state = state_;
            // The fast path accepts only the conversions already recorded for each argument.
            if ((state & 0b1) != 0 /* is-active doFileSymLink(RStringVector, RStringVector, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, arg0Value)) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, arg0Value);
                // Second argument decoded with the 0b11000 mask and a shift of 3.
                if (RTypesGen.isImplicitRStringVector((state & 0b11000) >>> 3, arg1Value)) {
                    RStringVector arg1Value_ = RTypesGen.asImplicitRStringVector((state & 0b11000) >>> 3, arg1Value);
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                    return doFileSymLink(arg0Value_, arg1Value_, ctxRef__);
                }
            }
            // Leaves compiled code, since state_ and the reference are about to change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Re-tests both arguments under the lock and records their cast codes.
         */
        private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                int rStringVectorCast0;
                // A zero code for the first argument skips the rest and ends at the throw.
                if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                    RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, arg0Value);
                    int rStringVectorCast1;
                    if ((rStringVectorCast1 = RTypesGen.specializeImplicitRStringVector(arg1Value)) != 0) {
                        RStringVector arg1Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast1, arg1Value);
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        if (truffleRLanguageContextReference__ == null) {
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = truffleRLanguageContextReference__;
                        // Both codes are ORed into their own slots so earlier codes are kept.
                        state |= (rStringVectorCast0 << 1) /* add-implicit-cast doFileSymLink(RStringVector, RStringVector, ContextReference<RContext>) */;
                        state |= (rStringVectorCast1 << 3) /* add-implicit-cast doFileSymLink(RStringVector, RStringVector, ContextReference<RContext>) */;
                        // Publishes the state after the context reference is stored.
                        state_ = state |= 0b1 /* add-active doFileSymLink(RStringVector, RStringVector, ContextReference<RContext>) */;
                        // The lock is released first so doFileSymLink runs without it.
                        lock.unlock();
                        hasLock = false;
                        return doFileSymLink(arg0Value_, arg1Value_, ctxRef__);
                    }
                }
                // Carries both raw argument values when no conversion applies.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC once bit 0 is set.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0 /* only-active doFileSymLink(RStringVector, RStringVector, ContextReference<RContext>) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FileFunctions.FileSymLink create() {
            return new FileSymLinkNodeGen();
        }
    }

    /**
     * Node for doFileRemove, which takes one argument converted to RStringVector plus the context
     * reference.
     */
    @GeneratedBy(FileFunctions.FileRemove.class)
    public static final class FileRemoveNodeGen extends FileFunctions.FileRemove {

        /**
         * Null until first specialization; then reused without a null test.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        /**
         * Bit 0 marks doFileRemove active; bits 1-2 hold the argument's cast code.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        private FileRemoveNodeGen() {
        }

        /**
         * Single-argument fast path: one state test, one conversion test, then the call.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value) {
            int state = state_;
            // Reads the cast code from bits 1-2 and tests the argument against that conversion
            // only.
            if ((state & 0b1) != 0 /* is-active doFileRemove(RStringVector, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, arg0Value)) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, arg0Value);
                TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                return doFileRemove(arg0Value_, ctxRef__);
            }
            // The only fallback, taken when the argument needs a conversion not yet recorded or
            // nothing is active.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Single-argument slow path; the structure matches the two-argument nodes with the second
         * test removed.
         */
        private Object executeAndSpecialize(Object arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                int rStringVectorCast0;
                // Nonzero means the argument can be converted; zero leads to the throw.
                if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                    RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, arg0Value);
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    // Stores the reference on first use so the fast path can rely on it.
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__;
                    // Merges the code into bits 1-2 of the state.
                    state |= (rStringVectorCast0 << 1) /* add-implicit-cast doFileRemove(RStringVector, ContextReference<RContext>) */;
                    state_ = state |= 0b1 /* add-active doFileRemove(RStringVector, ContextReference<RContext>) */;
                    // Released before doFileRemove so the removal does not hold the node lock.
                    lock.unlock();
                    hasLock = false;
                    return doFileRemove(arg0Value_, ctxRef__);
                }
                // One null entry for the single argument slot.
                throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {arg0Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Bit 0 alone gives UNINITIALIZED or MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0 /* only-active doFileRemove(RStringVector, ContextReference<RContext>) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FileFunctions.FileRemove create() {
            return new FileRemoveNodeGen();
        }
    }

    /**
     * Node for doFileRename: two RStringVector-convertible arguments with the slot layout of
     * FileLinkNodeGen.
     */
    @GeneratedBy(FileFunctions.FileRename.class)
    public static final class FileRenameNodeGen extends FileFunctions.FileRename {

        /**
         * TruffleRLanguage reference fetched under the lock the first time doFileRename is
         * activated.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        /**
         * Bit 0 active; bits 1-2 and 3-4 hold the first and second argument's cast codes.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        private FileRenameNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int state = state_;
            // Only the first argument's recorded conversion is tried before the second is looked
            // at.
            if ((state & 0b1) != 0 /* is-active doFileRename(RStringVector, RStringVector, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, arg0Value)) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, arg0Value);
                // Second argument tested against bits 3-4.
                if (RTypesGen.isImplicitRStringVector((state & 0b11000) >>> 3, arg1Value)) {
                    RStringVector arg1Value_ = RTypesGen.asImplicitRStringVector((state & 0b11000) >>> 3, arg1Value);
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                    return doFileRename(arg0Value_, arg1Value_, ctxRef__);
                }
            }
            // Invalidate, then fall back to full type tests.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Under the lock, converts both arguments from their actual values.
         */
        private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                int rStringVectorCast0;
                if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                    RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, arg0Value);
                    int rStringVectorCast1;
                    // Entered only if the first argument already converted.
                    if ((rStringVectorCast1 = RTypesGen.specializeImplicitRStringVector(arg1Value)) != 0) {
                        RStringVector arg1Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast1, arg1Value);
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        if (truffleRLanguageContextReference__ == null) {
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = truffleRLanguageContextReference__;
                        // Both cast codes are kept apart by the shifts of 1 and 3.
                        state |= (rStringVectorCast0 << 1) /* add-implicit-cast doFileRename(RStringVector, RStringVector, ContextReference<RContext>) */;
                        state |= (rStringVectorCast1 << 3) /* add-implicit-cast doFileRename(RStringVector, RStringVector, ContextReference<RContext>) */;
                        // Active bit set last, after the reference and cast slots.
                        state_ = state |= 0b1 /* add-active doFileRename(RStringVector, RStringVector, ContextReference<RContext>) */;
                        // Unlock before the call; hasLock false stops the finally unlock.
                        lock.unlock();
                        hasLock = false;
                        return doFileRename(arg0Value_, arg1Value_, ctxRef__);
                    }
                }
                // Reached when either argument cannot be converted.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports MONOMORPHIC once doFileRename has been activated.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0 /* only-active doFileRename(RStringVector, RStringVector, ContextReference<RContext>) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FileFunctions.FileRename create() {
            return new FileRenameNodeGen();
        }
    }

    /**
     * Node for doFileExists, a single argument converted to RStringVector together with the
     * context reference.
     */
    @GeneratedBy(FileFunctions.FileExists.class)
    public static final class FileExistsNodeGen extends FileFunctions.FileExists {

        /**
         * Cached context reference, null before the first specialization.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        /**
         * Bit 0 active; bits 1-2 the argument's cast code.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        private FileExistsNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value) {
            int state = state_;
            // Active bit and recorded conversion both have to match before the fast call.
            if ((state & 0b1) != 0 /* is-active doFileExists(RStringVector, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, arg0Value)) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, arg0Value);
                TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                return doFileExists(arg0Value_, ctxRef__);
            }
            // Falls back when the argument's representation has not been seen yet.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Derives the cast code for the actual argument under the lock.
         */
        private Object executeAndSpecialize(Object arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                int rStringVectorCast0;
                // Zero means no conversion applies and the node throws.
                if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                    RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, arg0Value);
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    // The lookup happens at most once per node.
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__;
                    // Cast code placed in bits 1-2, next to the active bit.
                    state |= (rStringVectorCast0 << 1) /* add-implicit-cast doFileExists(RStringVector, ContextReference<RContext>) */;
                    state_ = state |= 0b1 /* add-active doFileExists(RStringVector, ContextReference<RContext>) */;
                    // Lock released ahead of doFileExists.
                    lock.unlock();
                    hasLock = false;
                    return doFileExists(arg0Value_, ctxRef__);
                }
                // Single null entry matches the single argument.
                throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {arg0Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Bit 0 decides the cost.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0 /* only-active doFileExists(RStringVector, ContextReference<RContext>) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FileFunctions.FileExists create() {
            return new FileExistsNodeGen();
        }
    }

    /**
     * Node for doListFiles with two specializations told apart by the second argument: RNull or a
     * value convertible to RStringVector. The other six arguments must all be Booleans and are
     * unboxed before the call.
     */
    @GeneratedBy(FileFunctions.ListFiles.class)
    public static final class ListFilesNodeGen extends FileFunctions.ListFiles {

        /**
         * One reference serves both specializations; whichever activates first stores it.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        /**
         * Bit 0 marks the RNull variant, bit 1 the RStringVector variant, bits 2-3 hold the first
         * argument's cast code and bits 4-5 the second's. Both active bits can be set at once,
         * e.g. 0b11 after calls with RNull and with a string vector.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        private ListFilesNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value, Object arg6Value, Object arg7Value) {
            int state = state_;
            // Passes if either variant is active and the first argument matches its recorded
            // conversion; which variant runs is decided after the Boolean tests.
            if ((state & 0b11) != 0 /* is-active doListFiles(RStringVector, RNull, boolean, boolean, boolean, boolean, boolean, boolean, ContextReference<RContext>), doListFiles(RStringVector, RStringVector, boolean, boolean, boolean, boolean, boolean, boolean, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((state & 0b1100) >>> 2, arg0Value)) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state & 0b1100) >>> 2, arg0Value);
                // Arguments 2 to 7 are tested in order; the first one that is not a Boolean skips
                // to respecialization.
                if (arg2Value instanceof Boolean) {
                    boolean arg2Value_ = (boolean) arg2Value;
                    if (arg3Value instanceof Boolean) {
                        boolean arg3Value_ = (boolean) arg3Value;
                        if (arg4Value instanceof Boolean) {
                            boolean arg4Value_ = (boolean) arg4Value;
                            if (arg5Value instanceof Boolean) {
                                boolean arg5Value_ = (boolean) arg5Value;
                                if (arg6Value instanceof Boolean) {
                                    boolean arg6Value_ = (boolean) arg6Value;
                                    if (arg7Value instanceof Boolean) {
                                        boolean arg7Value_ = (boolean) arg7Value;
                                        // The RNull variant is tried first and only if bit 0 is
                                        // set, so an RNull second argument never reaches the
                                        // string-vector variant on this path while bit 0 is set.
                                        if ((state & 0b1) != 0 /* is-active doListFiles(RStringVector, RNull, boolean, boolean, boolean, boolean, boolean, boolean, ContextReference<RContext>) */ && RTypes.isRNull(arg1Value)) {
                                            RNull arg1Value_ = RTypes.asRNull(arg1Value);
                                            TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                                            TruffleLanguage.ContextReference<RContext> listFiles0_ctxRef__ = truffleRLanguageContextReference__;
                                            return doListFiles(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_, arg6Value_, arg7Value_, listFiles0_ctxRef__);
                                        } else if ((state & 0b10) != 0 /* is-active doListFiles(RStringVector, RStringVector, boolean, boolean, boolean, boolean, boolean, boolean, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((state & 0b110000) >>> 4, arg1Value)) {
                                            RStringVector arg1Value_ = RTypesGen.asImplicitRStringVector((state & 0b110000) >>> 4, arg1Value);
                                            TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                                            TruffleLanguage.ContextReference<RContext> listFiles1_ctxRef__ = truffleRLanguageContextReference__;
                                            return doListFiles(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_, arg6Value_, arg7Value_, listFiles1_ctxRef__);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached when no variant is active, a Boolean test fails, or the second argument
            // matches no active variant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value, arg7Value);
        }

        /**
         * Returns an RStringVector; tests every argument from its actual value and chooses the
         * variant by the second argument.
         */
        private RStringVector executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value, Object arg6Value, Object arg7Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                int rStringVectorCast0;
                // The first argument's conversion is shared by both variants.
                if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                    RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, arg0Value);
                    if (arg2Value instanceof Boolean) {
                        boolean arg2Value_ = (boolean) arg2Value;
                        if (arg3Value instanceof Boolean) {
                            boolean arg3Value_ = (boolean) arg3Value;
                            if (arg4Value instanceof Boolean) {
                                boolean arg4Value_ = (boolean) arg4Value;
                                if (arg5Value instanceof Boolean) {
                                    boolean arg5Value_ = (boolean) arg5Value;
                                    if (arg6Value instanceof Boolean) {
                                        boolean arg6Value_ = (boolean) arg6Value;
                                        if (arg7Value instanceof Boolean) {
                                            boolean arg7Value_ = (boolean) arg7Value;
                                            TruffleLanguage.ContextReference<RContext> listFiles0_ctxRef__ = null;
                                            // RNull is checked before any conversion, so an RNull
                                            // second argument always selects the first variant
                                            // here.
                                            if (RTypes.isRNull(arg1Value)) {
                                                RNull arg1Value_ = RTypes.asRNull(arg1Value);
                                                TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                                                if (truffleRLanguageContextReference__ == null) {
                                                    this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                                                }
                                                listFiles0_ctxRef__ = truffleRLanguageContextReference__;
                                                // The shift is 2 because bits 0 and 1 both hold
                                                // active flags.
                                                state |= (rStringVectorCast0 << 2) /* add-implicit-cast doListFiles(RStringVector, RNull, boolean, boolean, boolean, boolean, boolean, boolean, ContextReference<RContext>) */;
                                                // Only bit 0 is added; bit 1 and any earlier cast
                                                // codes are kept.
                                                state_ = state |= 0b1 /* add-active doListFiles(RStringVector, RNull, boolean, boolean, boolean, boolean, boolean, boolean, ContextReference<RContext>) */;
                                                lock.unlock();
                                                hasLock = false;
                                                return doListFiles(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_, arg6Value_, arg7Value_, listFiles0_ctxRef__);
                                            }
                                            // Reached only when the second argument is not RNull.
                                            TruffleLanguage.ContextReference<RContext> listFiles1_ctxRef__ = null;
                                            int rStringVectorCast1;
                                            if ((rStringVectorCast1 = RTypesGen.specializeImplicitRStringVector(arg1Value)) != 0) {
                                                RStringVector arg1Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast1, arg1Value);
                                                TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                                                if (truffleRLanguageContextReference__ == null) {
                                                    this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                                                }
                                                listFiles1_ctxRef__ = truffleRLanguageContextReference__;
                                                // The first argument's code goes into bits 2-3, as
                                                // for the other variant, so both share one slot.
                                                state |= (rStringVectorCast0 << 2) /* add-implicit-cast doListFiles(RStringVector, RStringVector, boolean, boolean, boolean, boolean, boolean, boolean, ContextReference<RContext>) */;
                                                state |= (rStringVectorCast1 << 4) /* add-implicit-cast doListFiles(RStringVector, RStringVector, boolean, boolean, boolean, boolean, boolean, boolean, ContextReference<RContext>) */;
                                                // Bit 1 is added, leaving bit 0 as it was; with both
                                                // set, getCost reports POLYMORPHIC.
                                                state_ = state |= 0b10 /* add-active doListFiles(RStringVector, RStringVector, boolean, boolean, boolean, boolean, boolean, boolean, ContextReference<RContext>) */;
                                                // Unlock before doListFiles runs.
                                                lock.unlock();
                                                hasLock = false;
                                                return doListFiles(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_, arg6Value_, arg7Value_, listFiles1_ctxRef__);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Eight nulls, one per argument; thrown when the first argument cannot convert, a
                // flag is not Boolean, or the second argument is neither RNull nor convertible.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null, null, null}, new Object[] {arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value, arg7Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Uses only the two active bits; the cast-code bits above them are masked off.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b11) == 0 /* only-active doListFiles(RStringVector, RNull, boolean, boolean, boolean, boolean, boolean, boolean, ContextReference<RContext>), doListFiles(RStringVector, RStringVector, boolean, boolean, boolean, boolean, boolean, boolean, ContextReference<RContext>) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so the result is zero only when one bit
                // is set. With both active, 0b11 & 0b10 = 0b10, giving POLYMORPHIC; with only bit
                // 1, 0b10 & 0b01 = 0, giving MONOMORPHIC.
                if ((state & 0b11 & (state & 0b11) - 1) == 0 /* is-single-active doListFiles(RStringVector, RNull, boolean, boolean, boolean, boolean, boolean, boolean, ContextReference<RContext>), doListFiles(RStringVector, RStringVector, boolean, boolean, boolean, boolean, boolean, boolean, ContextReference<RContext>) */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Fresh node with both variants inactive.
         */
        public static FileFunctions.ListFiles create() {
            return new ListFilesNodeGen();
        }
    }

    /**
     * Node for listDirs: first argument converted to RStringVector, the next two must be Booleans,
     * and the result is an RStringVector.
     */
    @GeneratedBy(FileFunctions.ListDirs.class)
    public static final class ListDirsNodeGen extends FileFunctions.ListDirs {

        /**
         * Cached TruffleRLanguage reference, stored under the lock on first use.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        /**
         * Bit 0 active, bits 1-2 the first argument's cast code; the Boolean arguments need no
         * bits.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        private ListDirsNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
            int state = state_;
            // Recorded conversion checked first, then the two Booleans.
            if ((state & 0b1) != 0 /* is-active listDirs(RStringVector, boolean, boolean, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, arg0Value)) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, arg0Value);
                // Both flags are unboxed to primitives before the call; null or a non-Boolean
                // fails.
                if (arg1Value instanceof Boolean) {
                    boolean arg1Value_ = (boolean) arg1Value;
                    if (arg2Value instanceof Boolean) {
                        boolean arg2Value_ = (boolean) arg2Value;
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return listDirs(arg0Value_, arg1Value_, arg2Value_, ctxRef__);
                    }
                }
            }
            // Invalidate and specialize again when the fast path does not apply.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        /**
         * Same order of tests as the fast path, starting from the raw first argument.
         */
        private RStringVector executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                int rStringVectorCast0;
                // Zero cast code skips to the throw.
                if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                    RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, arg0Value);
                    if (arg1Value instanceof Boolean) {
                        boolean arg1Value_ = (boolean) arg1Value;
                        if (arg2Value instanceof Boolean) {
                            boolean arg2Value_ = (boolean) arg2Value;
                            TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                            // First specialization fetches the reference; later ones reuse it.
                            if (truffleRLanguageContextReference__ == null) {
                                this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                            }
                            ctxRef__ = truffleRLanguageContextReference__;
                            // Cast code stored in bits 1-2.
                            state |= (rStringVectorCast0 << 1) /* add-implicit-cast listDirs(RStringVector, boolean, boolean, ContextReference<RContext>) */;
                            state_ = state |= 0b1 /* add-active listDirs(RStringVector, boolean, boolean, ContextReference<RContext>) */;
                            // Lock dropped before listDirs is called.
                            lock.unlock();
                            hasLock = false;
                            return listDirs(arg0Value_, arg1Value_, arg2Value_, ctxRef__);
                        }
                    }
                }
                // Three nulls for the three argument slots.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {arg0Value, arg1Value, arg2Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Bit 0 gives MONOMORPHIC, otherwise UNINITIALIZED.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0 /* only-active listDirs(RStringVector, boolean, boolean, ContextReference<RContext>) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FileFunctions.ListDirs create() {
            return new ListDirsNodeGen();
        }
    }

    /**
     * Node for FilePath: the first argument must be an RList and the second a String; whether the
     * list passes lengthZero selects doFilePathZero or doFilePath. No context reference is used.
     */
    @GeneratedBy(FileFunctions.FilePath.class)
    public static final class FilePathNodeGen extends FileFunctions.FilePath {

        /**
         * Bit 0 marks doFilePathZero active, bit 1 doFilePath; no cast codes are stored since both
         * arguments need exact types. This field is not volatile.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private FilePathNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int state = state_;
            // state != 0 works as an active test because the state holds only the two active bits.
            if (state != 0 /* is-active doFilePathZero(RList, String), doFilePath(RList, String) */ && arg0Value instanceof RList) {
                RList arg0Value_ = (RList) arg0Value;
                if (arg1Value instanceof String) {
                    String arg1Value_ = (String) arg1Value;
                    // The lengthZero guard is evaluated on each call, so a list whose length case
                    // has not been activated falls through both tests to respecialization.
                    if ((state & 0b1) != 0 /* is-active doFilePathZero(RList, String) */ && FileFunctions.FilePath.lengthZero(arg0Value_)) {
                        return doFilePathZero(arg0Value_, arg1Value_);
                    }
                    // Negated guard; at most one of the two branches can match a given list.
                    if ((state & 0b10) != 0 /* is-active doFilePath(RList, String) */ && !FileFunctions.FilePath.lengthZero(arg0Value_)) {
                        return doFilePath(arg0Value_, arg1Value_);
                    }
                }
            }
            // Taken on type mismatch or when the list's length case is not yet active.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Takes no lock, unlike the other nodes; it tests the types and the lengthZero guard, then
         * ORs the matching bit into state_ before the call.
         */
        private RStringVector executeAndSpecialize(Object arg0Value, Object arg1Value) {
            int state = state_;
            if (arg0Value instanceof RList) {
                RList arg0Value_ = (RList) arg0Value;
                if (arg1Value instanceof String) {
                    String arg1Value_ = (String) arg1Value;
                    // The zero-length case is tried first; for an empty list bit 0 is added.
                    if (FileFunctions.FilePath.lengthZero(arg0Value_)) {
                        this.state_ = state = state | 0b1 /* add-active doFilePathZero(RList, String) */;
                        return doFilePathZero(arg0Value_, arg1Value_);
                    }
                    // The complement of the guard above, so every RList with a String reaches one
                    // of the two returns.
                    if (!FileFunctions.FilePath.lengthZero(arg0Value_)) {
                        this.state_ = state = state | 0b10 /* add-active doFilePath(RList, String) */;
                        return doFilePath(arg0Value_, arg1Value_);
                    }
                }
            }
            // Only reached when the first argument is not an RList or the second is not a String.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
        }

        /**
         * Both active bits can be set, since either length case can occur on the same node.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0 /* only-active doFilePathZero(RList, String), doFilePath(RList, String) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Single-bit test: state 0b01 or 0b10 gives MONOMORPHIC; 0b11 & 0b10 = 0b10 gives
                // POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active doFilePathZero(RList, String), doFilePath(RList, String) */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Returns a node with neither length case active.
         */
        public static FileFunctions.FilePath create() {
            return new FilePathNodeGen();
        }
    }

    /**
     * Node for fileCopy: two RStringVector-convertible arguments followed by four Booleans; the
     * result is an RLogicalVector.
     */
    @GeneratedBy(FileFunctions.FileCopy.class)
    public static final class FileCopyNodeGen extends FileFunctions.FileCopy {

        /**
         * Null until the first specialization, then constant for compiled code.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        /**
         * Bit 0 active; bits 1-2 and 3-4 hold the cast codes of the first two arguments. The
         * Boolean flags need no bits.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        private FileCopyNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
            int state = state_;
            // Recorded conversion for the first argument, from bits 1-2.
            if ((state & 0b1) != 0 /* is-active fileCopy(RStringVector, RStringVector, boolean, boolean, boolean, boolean, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, arg0Value)) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, arg0Value);
                // Second argument's conversion from bits 3-4.
                if (RTypesGen.isImplicitRStringVector((state & 0b11000) >>> 3, arg1Value)) {
                    RStringVector arg1Value_ = RTypesGen.asImplicitRStringVector((state & 0b11000) >>> 3, arg1Value);
                    // The four flags are tested in order and unboxed; any non-Boolean ends the
                    // fast path.
                    if (arg2Value instanceof Boolean) {
                        boolean arg2Value_ = (boolean) arg2Value;
                        if (arg3Value instanceof Boolean) {
                            boolean arg3Value_ = (boolean) arg3Value;
                            if (arg4Value instanceof Boolean) {
                                boolean arg4Value_ = (boolean) arg4Value;
                                if (arg5Value instanceof Boolean) {
                                    boolean arg5Value_ = (boolean) arg5Value;
                                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                                    TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                                    return fileCopy(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_, ctxRef__);
                                }
                            }
                        }
                    }
                }
            }
            // Leaves compiled code on any mismatch and specializes from the raw values.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
        }

        /**
         * Under the lock, tests both string arguments and all four flags in the same order as the
         * fast path.
         */
        private RLogicalVector executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                int rStringVectorCast0;
                // If the first argument cannot be converted, none of the others is looked at.
                if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                    RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, arg0Value);
                    int rStringVectorCast1;
                    if ((rStringVectorCast1 = RTypesGen.specializeImplicitRStringVector(arg1Value)) != 0) {
                        RStringVector arg1Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast1, arg1Value);
                        if (arg2Value instanceof Boolean) {
                            boolean arg2Value_ = (boolean) arg2Value;
                            if (arg3Value instanceof Boolean) {
                                boolean arg3Value_ = (boolean) arg3Value;
                                if (arg4Value instanceof Boolean) {
                                    boolean arg4Value_ = (boolean) arg4Value;
                                    if (arg5Value instanceof Boolean) {
                                        boolean arg5Value_ = (boolean) arg5Value;
                                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                                        // Reference stored once for this node.
                                        if (truffleRLanguageContextReference__ == null) {
                                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                                        }
                                        ctxRef__ = truffleRLanguageContextReference__;
                                        // Codes for the two string arguments go into separate
                                        // two-bit slots.
                                        state |= (rStringVectorCast0 << 1) /* add-implicit-cast fileCopy(RStringVector, RStringVector, boolean, boolean, boolean, boolean, ContextReference<RContext>) */;
                                        state |= (rStringVectorCast1 << 3) /* add-implicit-cast fileCopy(RStringVector, RStringVector, boolean, boolean, boolean, boolean, ContextReference<RContext>) */;
                                        // Active bit set after the reference and both slots.
                                        state_ = state |= 0b1 /* add-active fileCopy(RStringVector, RStringVector, boolean, boolean, boolean, boolean, ContextReference<RContext>) */;
                                        // Unlock before fileCopy so the copy runs without the
                                        // lock.
                                        lock.unlock();
                                        hasLock = false;
                                        return fileCopy(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_, ctxRef__);
                                    }
                                }
                            }
                        }
                    }
                }
                // Six nulls, one per argument, with the raw values that failed.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null}, new Object[] {arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Bit 0 alone decides the cost.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0 /* only-active fileCopy(RStringVector, RStringVector, boolean, boolean, boolean, boolean, ContextReference<RContext>) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FileFunctions.FileCopy create() {
            return new FileCopyNodeGen();
        }
    }

    /**
     * Node for show: three RStringVector-convertible arguments, then a Boolean and a String; the
     * result is RNull.
     */
    @GeneratedBy(FileFunctions.FileShow.class)
    public static final class FileShowNodeGen extends FileFunctions.FileShow {

        /**
         * Cached TruffleRLanguage reference, written before the active bit.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        /**
         * Bit 0 active; bits 1-2, 3-4 and 5-6 hold the cast codes of the first three arguments.
         * Example: codes 1, 1 and 2 give 0b10 | 0b1000 | 0b1000000 | 0b1 = 0b1001011.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        private FileShowNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value) {
            int state = state_;
            // First argument decoded from bits 1-2; for 0b1001011 the code is 1.
            if ((state & 0b1) != 0 /* is-active show(RStringVector, RStringVector, RStringVector, boolean, String, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, arg0Value)) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, arg0Value);
                // Second argument from bits 3-4; for 0b1001011 the code is 1.
                if (RTypesGen.isImplicitRStringVector((state & 0b11000) >>> 3, arg1Value)) {
                    RStringVector arg1Value_ = RTypesGen.asImplicitRStringVector((state & 0b11000) >>> 3, arg1Value);
                    // Third argument from bits 5-6 with mask 0b1100000 and shift 5; for 0b1001011
                    // the code is 2.
                    if (RTypesGen.isImplicitRStringVector((state & 0b1100000) >>> 5, arg2Value)) {
                        RStringVector arg2Value_ = RTypesGen.asImplicitRStringVector((state & 0b1100000) >>> 5, arg2Value);
                        // The flag is unboxed; the last argument must be an exact String with no
                        // conversion.
                        if (arg3Value instanceof Boolean) {
                            boolean arg3Value_ = (boolean) arg3Value;
                            if (arg4Value instanceof String) {
                                String arg4Value_ = (String) arg4Value;
                                TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                                TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                                return show(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, ctxRef__);
                            }
                        }
                    }
                }
            }
            // Any mismatch among the five arguments leads here.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
        }

        /**
         * Re-tests all five arguments from their actual values under the lock.
         */
        private RNull executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                int rStringVectorCast0;
                if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                    RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, arg0Value);
                    int rStringVectorCast1;
                    if ((rStringVectorCast1 = RTypesGen.specializeImplicitRStringVector(arg1Value)) != 0) {
                        RStringVector arg1Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast1, arg1Value);
                        int rStringVectorCast2;
                        // The third conversion is only tried after the first two succeed.
                        if ((rStringVectorCast2 = RTypesGen.specializeImplicitRStringVector(arg2Value)) != 0) {
                            RStringVector arg2Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast2, arg2Value);
                            if (arg3Value instanceof Boolean) {
                                boolean arg3Value_ = (boolean) arg3Value;
                                if (arg4Value instanceof String) {
                                    String arg4Value_ = (String) arg4Value;
                                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                                    // Lookup on first specialization only.
                                    if (truffleRLanguageContextReference__ == null) {
                                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                                    }
                                    ctxRef__ = truffleRLanguageContextReference__;
                                    // The three codes are kept apart by shifts of 1, 3 and 5.
                                    state |= (rStringVectorCast0 << 1) /* add-implicit-cast show(RStringVector, RStringVector, RStringVector, boolean, String, ContextReference<RContext>) */;
                                    state |= (rStringVectorCast1 << 3) /* add-implicit-cast show(RStringVector, RStringVector, RStringVector, boolean, String, ContextReference<RContext>) */;
                                    state |= (rStringVectorCast2 << 5) /* add-implicit-cast show(RStringVector, RStringVector, RStringVector, boolean, String, ContextReference<RContext>) */;
                                    // Active bit published last.
                                    state_ = state |= 0b1 /* add-active show(RStringVector, RStringVector, RStringVector, boolean, String, ContextReference<RContext>) */;
                                    // Lock released before show produces its output.
                                    lock.unlock();
                                    hasLock = false;
                                    return show(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, ctxRef__);
                                }
                            }
                        }
                    }
                }
                // Five nulls for the five argument slots.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, new Object[] {arg0Value, arg1Value, arg2Value, arg3Value, arg4Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Only bit 0 counts; the three cast slots are ignored.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0 /* only-active show(RStringVector, RStringVector, RStringVector, boolean, String, ContextReference<RContext>) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FileFunctions.FileShow create() {
            return new FileShowNodeGen();
        }
    }

    /**
     * Node for doDirName: one argument converted to RStringVector, result an RStringVector.
     */
    @GeneratedBy(FileFunctions.DirName.class)
    public static final class DirNameNodeGen extends FileFunctions.DirName {

        /**
         * Null until first specialization; then reused without a null test.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        /**
         * Bit 0 active, bits 1-2 the argument's cast code.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        private DirNameNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value) {
            int state = state_;
            // Fast call when the argument matches the recorded conversion.
            if ((state & 0b1) != 0 /* is-active doDirName(RStringVector, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, arg0Value)) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, arg0Value);
                TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                return doDirName(arg0Value_, ctxRef__);
            }
            // Falls back for a representation not yet recorded.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Derives the cast code under the lock and records it.
         */
        private RStringVector executeAndSpecialize(Object arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                int rStringVectorCast0;
                // Zero means no conversion and ends at the throw.
                if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                    RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, arg0Value);
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    // The reference is fetched at most once.
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__;
                    // Code merged into bits 1-2 before the active bit is published.
                    state |= (rStringVectorCast0 << 1) /* add-implicit-cast doDirName(RStringVector, ContextReference<RContext>) */;
                    state_ = state |= 0b1 /* add-active doDirName(RStringVector, ContextReference<RContext>) */;
                    // Unlock ahead of doDirName.
                    lock.unlock();
                    hasLock = false;
                    return doDirName(arg0Value_, ctxRef__);
                }
                // One null for the one argument.
                throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {arg0Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC once bit 0 is set.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0 /* only-active doDirName(RStringVector, ContextReference<RContext>) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FileFunctions.DirName create() {
            return new DirNameNodeGen();
        }
    }

    /**
     * Node for FileFunctions.BaseName; the specialization it invokes is the inherited doDirName,
     * with one argument converted to RStringVector.
     */
    @GeneratedBy(FileFunctions.BaseName.class)
    public static final class BaseNameNodeGen extends FileFunctions.BaseName {

        /**
         * Lazily stored TruffleRLanguage reference.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        /**
         * Bit 0 active, bits 1-2 the argument's cast code, the same layout as DirNameNodeGen.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        private BaseNameNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value) {
            int state = state_;
            // Tests the active bit and the recorded conversion, then calls doDirName.
            if ((state & 0b1) != 0 /* is-active doDirName(RStringVector, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, arg0Value)) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, arg0Value);
                TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                return doDirName(arg0Value_, ctxRef__);
            }
            // Mismatch invalidates and respecializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Slow path mirroring DirNameNodeGen's, under this node's own lock and state.
         */
        private RStringVector executeAndSpecialize(Object arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                int rStringVectorCast0;
                // Zero cast code means the argument is rejected.
                if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                    RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, arg0Value);
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    // Lookup only if no reference is cached yet.
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__;
                    // Cast code recorded in bits 1-2.
                    state |= (rStringVectorCast0 << 1) /* add-implicit-cast doDirName(RStringVector, ContextReference<RContext>) */;
                    state_ = state |= 0b1 /* add-active doDirName(RStringVector, ContextReference<RContext>) */;
                    // Lock released before the call.
                    lock.unlock();
                    hasLock = false;
                    return doDirName(arg0Value_, ctxRef__);
                }
                // Single-argument failure.
                throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {arg0Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Bit 0 decides the cost.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0 /* only-active doDirName(RStringVector, ContextReference<RContext>) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FileFunctions.BaseName create() {
            return new BaseNameNodeGen();
        }
    }

    /**
     * Node for doUnlink: first argument converted to RStringVector, then two Booleans; the
     * specialization returns an int.
     */
    @GeneratedBy(FileFunctions.Unlink.class)
    public static final class UnlinkNodeGen extends FileFunctions.Unlink {

        /**
         * Cached reference, null before the first call.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        /**
         * Bit 0 active, bits 1-2 the first argument's cast code.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        private UnlinkNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
            int state = state_;
            // Recorded conversion tested first, then the two flags.
            if ((state & 0b1) != 0 /* is-active doUnlink(RStringVector, boolean, boolean, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, arg0Value)) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, arg0Value);
                // Both flags must be Booleans and are unboxed for the call.
                if (arg1Value instanceof Boolean) {
                    boolean arg1Value_ = (boolean) arg1Value;
                    if (arg2Value instanceof Boolean) {
                        boolean arg2Value_ = (boolean) arg2Value;
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return doUnlink(arg0Value_, arg1Value_, arg2Value_, ctxRef__);
                    }
                }
            }
            // Any mismatch reaches here.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        /**
         * Returns a primitive int; execute boxes it when passing it back as Object.
         */
        private int executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                int rStringVectorCast0;
                // Converts the first argument from its actual value; zero cast code leads to the
                // throw.
                if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                    RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, arg0Value);
                    if (arg1Value instanceof Boolean) {
                        boolean arg1Value_ = (boolean) arg1Value;
                        if (arg2Value instanceof Boolean) {
                            boolean arg2Value_ = (boolean) arg2Value;
                            TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                            // Reference fetched on the first successful specialization only.
                            if (truffleRLanguageContextReference__ == null) {
                                this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                            }
                            ctxRef__ = truffleRLanguageContextReference__;
                            // Cast code placed in bits 1-2.
                            state |= (rStringVectorCast0 << 1) /* add-implicit-cast doUnlink(RStringVector, boolean, boolean, ContextReference<RContext>) */;
                            state_ = state |= 0b1 /* add-active doUnlink(RStringVector, boolean, boolean, ContextReference<RContext>) */;
                            // Lock released before doUnlink deletes anything.
                            lock.unlock();
                            hasLock = false;
                            return doUnlink(arg0Value_, arg1Value_, arg2Value_, ctxRef__);
                        }
                    }
                }
                // Three nulls for the three argument slots.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {arg0Value, arg1Value, arg2Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Bit 0 gives MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0 /* only-active doUnlink(RStringVector, boolean, boolean, ContextReference<RContext>) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FileFunctions.Unlink create() {
            return new UnlinkNodeGen();
        }
    }

    /**
     * Node for dirCreate: an exact String path, two Booleans and an Integer, with no implicit
     * conversions; the result is a byte.
     */
    @GeneratedBy(FileFunctions.DirCreate.class)
    public static final class DirCreateNodeGen extends FileFunctions.DirCreate {

        /**
         * TruffleRLanguage reference, stored once under the lock.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        /**
         * Only bit 0 is used, marking dirCreate active; with no conversions there are no cast-code
         * bits.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        private DirCreateNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
            int state = state_;
            // The first argument must already be a String; an RStringVector or other value fails
            // and leads to respecialization, which throws.
            if ((state & 0b1) != 0 /* is-active dirCreate(String, boolean, boolean, int, ContextReference<RContext>) */ && arg0Value instanceof String) {
                String arg0Value_ = (String) arg0Value;
                if (arg1Value instanceof Boolean) {
                    boolean arg1Value_ = (boolean) arg1Value;
                    if (arg2Value instanceof Boolean) {
                        boolean arg2Value_ = (boolean) arg2Value;
                        // The last argument must be a boxed Integer.
                        if (arg3Value instanceof Integer) {
                            int arg3Value_ = (int) arg3Value;
                            TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                            TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                            return dirCreate(arg0Value_, arg1Value_, arg2Value_, arg3Value_, ctxRef__);
                        }
                    }
                }
            }
            // Invalidate and take the slow path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
        }

        /**
         * Returns a primitive byte, boxed by execute on the way out.
         */
        private byte executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                // Same exact-type tests as the fast path, in the same order.
                if (arg0Value instanceof String) {
                    String arg0Value_ = (String) arg0Value;
                    if (arg1Value instanceof Boolean) {
                        boolean arg1Value_ = (boolean) arg1Value;
                        if (arg2Value instanceof Boolean) {
                            boolean arg2Value_ = (boolean) arg2Value;
                            if (arg3Value instanceof Integer) {
                                int arg3Value_ = (int) arg3Value;
                                TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                                // Reference fetched the first time only.
                                if (truffleRLanguageContextReference__ == null) {
                                    this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                                }
                                ctxRef__ = truffleRLanguageContextReference__;
                                // Only the active bit is added since no cast code exists; the
                                // field is then written as a separate step.
                                state = state | 0b1 /* add-active dirCreate(String, boolean, boolean, int, ContextReference<RContext>) */;
                                this.state_ = state;
                                // Unlock before dirCreate creates the directory.
                                lock.unlock();
                                hasLock = false;
                                return dirCreate(arg0Value_, arg1Value_, arg2Value_, arg3Value_, ctxRef__);
                            }
                        }
                    }
                }
                // Four nulls for the four argument slots.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, new Object[] {arg0Value, arg1Value, arg2Value, arg3Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Tests the whole state against zero, which works because bit 0 is its only bit.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0 /* only-active dirCreate(String, boolean, boolean, int, ContextReference<RContext>) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FileFunctions.DirCreate create() {
            return new DirCreateNodeGen();
        }
    }

    /**
     * Node for dirExists: one argument converted to RStringVector, result an RLogicalVector.
     */
    @GeneratedBy(FileFunctions.DirExists.class)
    public static final class DirExistsNodeGen extends FileFunctions.DirExists {

        /**
         * Cached context reference shared by later calls.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        /**
         * Bit 0 active, bits 1-2 the argument's cast code.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        private DirExistsNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value) {
            int state = state_;
            // Fast call when the argument matches the recorded conversion.
            if ((state & 0b1) != 0 /* is-active dirExists(RStringVector, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, arg0Value)) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, arg0Value);
                TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                return dirExists(arg0Value_, ctxRef__);
            }
            // Falls back when the representation is new or nothing is active.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Under the lock, converts the argument from its actual value and records how.
         */
        private RLogicalVector executeAndSpecialize(Object arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                int rStringVectorCast0;
                // Nonzero cast code means the argument can be converted.
                if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                    RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, arg0Value);
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    // Reference stored on first use.
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__;
                    // Code recorded in bits 1-2, keeping any earlier code.
                    state |= (rStringVectorCast0 << 1) /* add-implicit-cast dirExists(RStringVector, ContextReference<RContext>) */;
                    state_ = state |= 0b1 /* add-active dirExists(RStringVector, ContextReference<RContext>) */;
                    // Unlock before dirExists.
                    lock.unlock();
                    hasLock = false;
                    return dirExists(arg0Value_, ctxRef__);
                }
                // Thrown when the argument cannot become an RStringVector.
                throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {arg0Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Bit 0 decides between UNINITIALIZED and MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0 /* only-active dirExists(RStringVector, ContextReference<RContext>) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FileFunctions.DirExists create() {
            return new DirExistsNodeGen();
        }
    }
}
