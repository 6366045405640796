/*
 * Supplies the executable nodes for the FastRContext builtins, which spawn, join, interrupt and
 * evaluate in contexts, start R and Rscript runs, and create, fetch, close, send on, receive from,
 * poll and select over channels. Each nested class extends one abstract builtin from FastRContext
 * and keeps an int bitmask, state_0_, recording which typed argument cases it has already seen.
 * execute first tries only those recorded cases and calls the builtin method directly. On a miss
 * it leaves compiled code and calls executeAndSpecialize, which checks the argument types, sets
 * the matching bits and then calls the same method. getCost reads the same bitmask, and the only
 * way to get an instance is the static create method.
 */
package com.oracle.truffle.r.nodes.builtin.fastr;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractListVector;

import java.util.concurrent.locks.Lock;

/**
 * Holds no state of its own; it only groups the node classes, and each create call returns a new
 * node whose state_0_ starts at zero, so every call site specializes independently.
 */
@GeneratedBy(FastRContext.class)
public final class FastRContextFactory {

    /**
     * Node for Spawn: the first argument must convert implicitly to RStringVector and the second
     * must be a java String.
     */
    @GeneratedBy(FastRContext.Spawn.class)
    public static final class SpawnNodeGen extends FastRContext.Spawn {

        /**
         * Bit 0 marks the spawn case as active; bits 1-2 keep the nonzero implicit-cast code
         * returned by specializeImplicitRStringVector, so the fast path can repeat exactly the
         * same conversion. CompilationFinal lets compiled code treat the value as a constant.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private SpawnNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object command0Value, Object command1Value) {
            // The field is read once into a local so the activity test and the cast-code decode
            // below both use the same snapshot.
            int state_0 = this.state_0_;
            // The cast code is recovered by masking and shifting, for example state 0b101 gives
            // (0b101 & 0b110) >>> 1 = 2, which is handed back to the RTypesGen check. A value of
            // another type fails here and falls through to respecialization.
            if ((state_0 & 0b1) != 0 /* is-active spawn(RStringVector, String) */ && RTypesGen.isImplicitRStringVector((state_0 & 0b110) >>> 1, command0Value)) {
                RStringVector command0Value_ = RTypesGen.asImplicitRStringVector((state_0 & 0b110) >>> 1, command0Value);
                if (command1Value instanceof String) {
                    String command1Value_ = (String) command1Value;
                    return spawn(command0Value_, command1Value_);
                }
            }
            // Compiled code was built on the current state; deoptimizing before the state may
            // change forces recompilation with the new bits instead of running stale assumptions.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(command0Value, command1Value);
        }

        /**
         * Slow path: works out the cast for the first argument from scratch, records it, and calls
         * spawn. The state is updated only when both arguments match, so a failed call leaves the
         * node unchanged.
         */
        private RIntVector executeAndSpecialize(Object command0Value, Object command1Value) {
            int state_0 = this.state_0_;
            int command0Value_cast;
            // specializeImplicitRStringVector returns 0 when no conversion applies, which is why 0
            // doubles as the "no match" result here.
            if ((command0Value_cast = RTypesGen.specializeImplicitRStringVector(command0Value)) != 0) {
                RStringVector command0Value_ = RTypesGen.asImplicitRStringVector(command0Value_cast, command0Value);
                if (command1Value instanceof String) {
                    String command1Value_ = (String) command1Value;
                    // Bits are OR-ed in, never cleared; with cast code 1 the state becomes 0b1 | 1
                    // << 1 = 0b011. Because bits only accumulate, once a code is stored a later
                    // call with another code would OR a second code into the same two bits.
                    this.state_0_ = state_0 = state_0 | command0Value_cast << 1 | 0b1 /* add-active spawn(RStringVector, String) */;
                    return spawn(command0Value_, command1Value_);
                }
            }
            // Reached when the first argument has no string-vector conversion or the second is not
            // a String; the array of nulls has one slot per argument, because this node has no
            // child nodes producing them.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, command0Value, command1Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active spawn(RStringVector, String) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Sole way to build the node, since the constructor is private.
         */
        public static FastRContext.Spawn create() {
            return new SpawnNodeGen();
        }
    }

    /**
     * Node for Join: one argument, converted implicitly to RIntVector, then passed to eval. Uses
     * the same layout as Spawn, with bit 0 active and bits 1-2 holding the cast code.
     */
    @GeneratedBy(FastRContext.Join.class)
    public static final class JoinNodeGen extends FastRContext.Join {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private JoinNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object valueValue) {
            int state_0 = this.state_0_;
            // Same snapshot-and-decode step as Spawn, using the RIntVector checks instead of the
            // string-vector ones.
            if ((state_0 & 0b1) != 0 /* is-active eval(RIntVector) */ && RTypesGen.isImplicitRIntVector((state_0 & 0b110) >>> 1, valueValue)) {
                RIntVector valueValue_ = RTypesGen.asImplicitRIntVector((state_0 & 0b110) >>> 1, valueValue);
                return eval(valueValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        /**
         * Declared to return RNull because that is eval's result type in the Join builtin; execute
         * widens it to Object.
         */
        private RNull executeAndSpecialize(Object valueValue) {
            int state_0 = this.state_0_;
            int valueValue_cast;
            // A zero return means the value has no implicit RIntVector form, and the node stays
            // uninitialized before the exception is thrown.
            if ((valueValue_cast = RTypesGen.specializeImplicitRIntVector(valueValue)) != 0) {
                RIntVector valueValue_ = RTypesGen.asImplicitRIntVector(valueValue_cast, valueValue);
                this.state_0_ = state_0 = state_0 | valueValue_cast << 1 | 0b1 /* add-active eval(RIntVector) */;
                return eval(valueValue_);
            }
            // One null slot because this node takes a single argument.
            throw new UnsupportedSpecializationException(this, new Node[]{null}, valueValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active eval(RIntVector) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FastRContext.Join create() {
            return new JoinNodeGen();
        }
    }

    /**
     * Node for Interrupt; its bit layout and control flow match Join exactly, only the eval method
     * of FastRContext.Interrupt is called.
     */
    @GeneratedBy(FastRContext.Interrupt.class)
    public static final class InterruptNodeGen extends FastRContext.Interrupt {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private InterruptNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object valueValue) {
            int state_0 = this.state_0_;
            // Bit 0 and the two-bit cast code in bits 1-2 must both agree with the incoming value
            // before eval is called without respecializing.
            if ((state_0 & 0b1) != 0 /* is-active eval(RIntVector) */ && RTypesGen.isImplicitRIntVector((state_0 & 0b110) >>> 1, valueValue)) {
                RIntVector valueValue_ = RTypesGen.asImplicitRIntVector((state_0 & 0b110) >>> 1, valueValue);
                return eval(valueValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue);
        }

        private RNull executeAndSpecialize(Object valueValue) {
            int state_0 = this.state_0_;
            int valueValue_cast;
            if ((valueValue_cast = RTypesGen.specializeImplicitRIntVector(valueValue)) != 0) {
                RIntVector valueValue_ = RTypesGen.asImplicitRIntVector(valueValue_cast, valueValue);
                this.state_0_ = state_0 = state_0 | valueValue_cast << 1 | 0b1 /* add-active eval(RIntVector) */;
                return eval(valueValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null}, valueValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active eval(RIntVector) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FastRContext.Interrupt create() {
            return new InterruptNodeGen();
        }
    }

    /**
     * Node for Eval: an implicit RStringVector plus a java String, laid out like Spawn with bit 0
     * active and bits 1-2 holding the first argument's cast code.
     */
    @GeneratedBy(FastRContext.Eval.class)
    public static final class EvalNodeGen extends FastRContext.Eval {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private EvalNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object code0Value, Object code1Value) {
            int state_0 = this.state_0_;
            // The second argument is checked only after the first passes; a non-String second
            // argument also falls back to executeAndSpecialize and then throws.
            if ((state_0 & 0b1) != 0 /* is-active eval(RStringVector, String) */ && RTypesGen.isImplicitRStringVector((state_0 & 0b110) >>> 1, code0Value)) {
                RStringVector code0Value_ = RTypesGen.asImplicitRStringVector((state_0 & 0b110) >>> 1, code0Value);
                if (code1Value instanceof String) {
                    String code1Value_ = (String) code1Value;
                    return eval(code0Value_, code1Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(code0Value, code1Value);
        }

        /**
         * Returns Object because the eval result is passed through unchanged to the caller.
         */
        private Object executeAndSpecialize(Object code0Value, Object code1Value) {
            int state_0 = this.state_0_;
            int code0Value_cast;
            if ((code0Value_cast = RTypesGen.specializeImplicitRStringVector(code0Value)) != 0) {
                RStringVector code0Value_ = RTypesGen.asImplicitRStringVector(code0Value_cast, code0Value);
                if (code1Value instanceof String) {
                    String code1Value_ = (String) code1Value;
                    // For example cast code 2 gives 0b1 | 2 << 1 = 0b101, which the fast path
                    // decodes back to 2.
                    this.state_0_ = state_0 = state_0 | code0Value_cast << 1 | 0b1 /* add-active eval(RStringVector, String) */;
                    return eval(code0Value_, code1Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, code0Value, code1Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active eval(RStringVector, String) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FastRContext.Eval create() {
            return new EvalNodeGen();
        }
    }

    /**
     * Node for R with three cases over the first two arguments: (string vector, string vector) at
     * bit 0, (missing, missing) at bit 1 and (missing, string vector) at bit 2. The third argument
     * must be a Boolean and the fourth an Integer in every case.
     */
    @GeneratedBy(FastRContext.R.class)
    public static final class RNodeGen extends FastRContext.R {

        /**
         * Looked up lazily on the first successful specialization and reused afterwards; every
         * case passes the same reference to r.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference_;
        /**
         * Bits 3-4 hold the first argument's string cast code, bits 5-6 the second argument's
         * string cast code (shared by cases 0 and 2), bits 7-8 the first argument's RMissing cast
         * code and bits 9-10 the second argument's RMissing cast code. The field is volatile
         * because it is written under a lock but read without one.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;

        private RNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object code0Value, Object code1Value, Object code2Value, Object code3Value) {
            int state_0 = this.state_0_;
            // Checks the Boolean and Integer arguments once for all three cases before any of the
            // first two arguments are tested.
            if ((state_0 & 0b111) != 0 /* is-active r(RStringVector, RStringVector, boolean, int, ContextReference<RContext>) || r(RMissing, RStringVector, boolean, int, ContextReference<RContext>) || r(RMissing, RMissing, boolean, int, ContextReference<RContext>) */ && code2Value instanceof Boolean) {
                boolean code2Value_ = (boolean) code2Value;
                if (code3Value instanceof Integer) {
                    int code3Value_ = (int) code3Value;
                    // The string-vector pair is tried first; if it does not match, control
                    // continues to the missing-argument cases instead of leaving the fast path.
                    if ((state_0 & 0b1) != 0 /* is-active r(RStringVector, RStringVector, boolean, int, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((state_0 & 0b11000) >>> 3, code0Value)) {
                        RStringVector code0Value_ = RTypesGen.asImplicitRStringVector((state_0 & 0b11000) >>> 3, code0Value);
                        if (RTypesGen.isImplicitRStringVector((state_0 & 0b1100000) >>> 5, code1Value)) {
                            RStringVector code1Value_ = RTypesGen.asImplicitRStringVector((state_0 & 0b1100000) >>> 5, code1Value);
                            return r(code0Value_, code1Value_, code2Value_, code3Value_, contextReference_);
                        }
                    }
                    // Bits 1 and 2 both need the first argument to be RMissing, so it is decoded
                    // once with bits 7-8 and shared by the two inner tests.
                    if ((state_0 & 0b110) != 0 /* is-active r(RMissing, RStringVector, boolean, int, ContextReference<RContext>) || r(RMissing, RMissing, boolean, int, ContextReference<RContext>) */ && RTypesGen.isImplicitRMissing((state_0 & 0b110000000) >>> 7, code0Value)) {
                        RMissing code0Value_ = RTypesGen.asImplicitRMissing((state_0 & 0b110000000) >>> 7, code0Value);
                        // The (missing, missing) case is tested before (missing, string vector);
                        // the two cannot both match one value, so the order only affects which
                        // check runs first.
                        if ((state_0 & 0b10) != 0 /* is-active r(RMissing, RMissing, boolean, int, ContextReference<RContext>) */ && RTypesGen.isImplicitRMissing((state_0 & 0b11000000000) >>> 9, code1Value)) {
                            RMissing code1Value_ = RTypesGen.asImplicitRMissing((state_0 & 0b11000000000) >>> 9, code1Value);
                            return r(code0Value_, code1Value_, code2Value_, code3Value_, contextReference_);
                        }
                        if ((state_0 & 0b100) != 0 /* is-active r(RMissing, RStringVector, boolean, int, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((state_0 & 0b1100000) >>> 5, code1Value)) {
                            RStringVector code1Value_ = RTypesGen.asImplicitRStringVector((state_0 & 0b1100000) >>> 5, code1Value);
                            return r(code0Value_, code1Value_, code2Value_, code3Value_, contextReference_);
                        }
                    }
                }
            }
            // Any arguments not covered by the active bits, such as a Double fourth argument, end
            // up here and then go through the locked slow path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(code0Value, code1Value, code2Value, code3Value);
        }

        @Override
        public Object execute(VirtualFrame frameValue, RStringVector code0Value, RStringVector code1Value, boolean code2Value, int code3Value) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-active r(RStringVector, RStringVector, boolean, int, ContextReference<RContext>) */) {
                return r(code0Value, code1Value, code2Value, code3Value, contextReference_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(code0Value, code1Value, code2Value, code3Value);
        }

        /**
         * Slow path that tries the three cases in a fixed order (string/string, missing/missing,
         * missing/string) and records the first that matches. It also sets contextReference_ when
         * it is still null.
         */
        private Object executeAndSpecialize(Object code0Value, Object code1Value, Object code2Value, Object code3Value) {
            // The lock covers the read-modify-write of state_0_ and the lazy contextReference_
            // assignment, so that two threads specializing at once do not lose each other's bits.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state_0 = this.state_0_;
            try {
                if (code2Value instanceof Boolean) {
                    boolean code2Value_ = (boolean) code2Value;
                    if (code3Value instanceof Integer) {
                        int code3Value_ = (int) code3Value;
                        int code0Value_cast;
                        if ((code0Value_cast = RTypesGen.specializeImplicitRStringVector(code0Value)) != 0) {
                            RStringVector code0Value_ = RTypesGen.asImplicitRStringVector(code0Value_cast, code0Value);
                            int code1Value_cast;
                            if ((code1Value_cast = RTypesGen.specializeImplicitRStringVector(code1Value)) != 0) {
                                RStringVector code1Value_ = RTypesGen.asImplicitRStringVector(code1Value_cast, code1Value);
                                // The lookup happens inside the lock and at most once per node;
                                // later specializations reuse the stored reference.
                                if ((contextReference_ == null)) {
                                    contextReference_ = lookupContextReference(TruffleRLanguage.class);
                                }
                                // With string cast codes 1 and 2 the new bits are 1 << 3 | 2 << 5
                                // | 0b1 = 0b1001001, and the fast path recovers 1 and 2 through
                                // the 0b11000 and 0b1100000 masks.
                                this.state_0_ = state_0 = state_0 | (code0Value_cast << 3) | (code1Value_cast << 5) | 0b1 /* add-active r(RStringVector, RStringVector, boolean, int, ContextReference<RContext>) */;
                                // The lock is released before calling r so that the builtin itself
                                // runs unlocked, and hasLock is cleared so the finally block does
                                // not unlock a second time.
                                lock.unlock();
                                hasLock = false;
                                return r(code0Value_, code1Value_, code2Value_, code3Value_, contextReference_);
                            }
                        }
                        int code0Value_cast1;
                        if ((code0Value_cast1 = RTypesGen.specializeImplicitRMissing(code0Value)) != 0) {
                            RMissing code0Value_ = RTypesGen.asImplicitRMissing(code0Value_cast1, code0Value);
                            int code1Value_cast1;
                            if ((code1Value_cast1 = RTypesGen.specializeImplicitRMissing(code1Value)) != 0) {
                                RMissing code1Value_ = RTypesGen.asImplicitRMissing(code1Value_cast1, code1Value);
                                if ((contextReference_ == null)) {
                                    contextReference_ = lookupContextReference(TruffleRLanguage.class);
                                }
                                // Stores the RMissing cast codes at bits 7-8 and 9-10 and marks
                                // bit 1.
                                this.state_0_ = state_0 = state_0 | (code0Value_cast1 << 7) | (code1Value_cast1 << 9) | 0b10 /* add-active r(RMissing, RMissing, boolean, int, ContextReference<RContext>) */;
                                lock.unlock();
                                hasLock = false;
                                return r(code0Value_, code1Value_, code2Value_, code3Value_, contextReference_);
                            }
                            int code1Value_cast2;
                            if ((code1Value_cast2 = RTypesGen.specializeImplicitRStringVector(code1Value)) != 0) {
                                RStringVector code1Value_ = RTypesGen.asImplicitRStringVector(code1Value_cast2, code1Value);
                                if ((contextReference_ == null)) {
                                    contextReference_ = lookupContextReference(TruffleRLanguage.class);
                                }
                                // The second argument's string cast code goes into bits 5-6, the
                                // same bits case 0 uses, so the fast path reads them with one mask
                                // whichever of those cases is active.
                                this.state_0_ = state_0 = state_0 | (code0Value_cast1 << 7) | (code1Value_cast2 << 5) | 0b100 /* add-active r(RMissing, RStringVector, boolean, int, ContextReference<RContext>) */;
                                lock.unlock();
                                hasLock = false;
                                return r(code0Value_, code1Value_, code2Value_, code3Value_, contextReference_);
                            }
                        }
                    }
                }
                // Thrown while the lock is still held; the finally block then releases it.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, code0Value, code1Value, code2Value, code3Value);
            } finally {
                // Unlocks only on paths that did not already unlock before calling r, which covers
                // the exception path.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b111) == 0 /* is-not-active r(RStringVector, RStringVector, boolean, int, ContextReference<RContext>) || r(RMissing, RStringVector, boolean, int, ContextReference<RContext>) || r(RMissing, RMissing, boolean, int, ContextReference<RContext>) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0b111) & ((state_0 & 0b111) - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        public static FastRContext.R create() {
            return new RNodeGen();
        }
    }

    /**
     * Node for Rscript: the first argument is always an implicit string vector, and the second is
     * either a string vector (bit 0) or RMissing (bit 1). The Boolean and Integer rules for the
     * last two match R.
     */
    @GeneratedBy(FastRContext.Rscript.class)
    public static final class RscriptNodeGen extends FastRContext.Rscript {

        /**
         * Set once, under the lock, by the first successful specialization, and passed to rscript
         * on every later call.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference_;
        /**
         * Bits 2-3 hold the first argument's cast code, shared by both cases. Bits 4-5 hold the
         * second argument's string cast code and bits 6-7 its RMissing cast code.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;

        private RscriptNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object code0Value, Object code1Value, Object code2Value, Object code3Value) {
            int state_0 = this.state_0_;
            // The first argument is decoded before the Boolean and Integer checks, since both
            // cases share it.
            if ((state_0 & 0b11) != 0 /* is-active rscript(RStringVector, RStringVector, boolean, int, ContextReference<RContext>) || rscript(RStringVector, RMissing, boolean, int, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((state_0 & 0b1100) >>> 2, code0Value)) {
                RStringVector code0Value_ = RTypesGen.asImplicitRStringVector((state_0 & 0b1100) >>> 2, code0Value);
                if (code2Value instanceof Boolean) {
                    boolean code2Value_ = (boolean) code2Value;
                    if (code3Value instanceof Integer) {
                        int code3Value_ = (int) code3Value;
                        // The string-vector second argument is tried first, then RMissing; a value
                        // matching neither leaves the fast path.
                        if ((state_0 & 0b1) != 0 /* is-active rscript(RStringVector, RStringVector, boolean, int, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((state_0 & 0b110000) >>> 4, code1Value)) {
                            RStringVector code1Value_ = RTypesGen.asImplicitRStringVector((state_0 & 0b110000) >>> 4, code1Value);
                            return rscript(code0Value_, code1Value_, code2Value_, code3Value_, contextReference_);
                        }
                        if ((state_0 & 0b10) != 0 /* is-active rscript(RStringVector, RMissing, boolean, int, ContextReference<RContext>) */ && RTypesGen.isImplicitRMissing((state_0 & 0b11000000) >>> 6, code1Value)) {
                            RMissing code1Value_ = RTypesGen.asImplicitRMissing((state_0 & 0b11000000) >>> 6, code1Value);
                            return rscript(code0Value_, code1Value_, code2Value_, code3Value_, contextReference_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(code0Value, code1Value, code2Value, code3Value);
        }

        @Override
        public Object execute(RStringVector code0Value, RStringVector code1Value, boolean code2Value, int code3Value) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-active rscript(RStringVector, RStringVector, boolean, int, ContextReference<RContext>) */) {
                return rscript(code0Value, code1Value, code2Value, code3Value, contextReference_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(code0Value, code1Value, code2Value, code3Value);
        }

        /**
         * Same locking protocol as R: take the lock, read the state, and release the lock before
         * the builtin call. A finally block releases it on failure.
         */
        private Object executeAndSpecialize(Object code0Value, Object code1Value, Object code2Value, Object code3Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state_0 = this.state_0_;
            try {
                int code0Value_cast;
                if ((code0Value_cast = RTypesGen.specializeImplicitRStringVector(code0Value)) != 0) {
                    RStringVector code0Value_ = RTypesGen.asImplicitRStringVector(code0Value_cast, code0Value);
                    if (code2Value instanceof Boolean) {
                        boolean code2Value_ = (boolean) code2Value;
                        if (code3Value instanceof Integer) {
                            int code3Value_ = (int) code3Value;
                            int code1Value_cast;
                            if ((code1Value_cast = RTypesGen.specializeImplicitRStringVector(code1Value)) != 0) {
                                RStringVector code1Value_ = RTypesGen.asImplicitRStringVector(code1Value_cast, code1Value);
                                if ((contextReference_ == null)) {
                                    contextReference_ = lookupContextReference(TruffleRLanguage.class);
                                }
                                // With cast codes 1 and 1 the update is 1 << 2 | 1 << 4 | 0b1 =
                                // 0b10101.
                                this.state_0_ = state_0 = state_0 | (code0Value_cast << 2) | (code1Value_cast << 4) | 0b1 /* add-active rscript(RStringVector, RStringVector, boolean, int, ContextReference<RContext>) */;
                                lock.unlock();
                                hasLock = false;
                                return rscript(code0Value_, code1Value_, code2Value_, code3Value_, contextReference_);
                            }
                            int code1Value_cast1;
                            if ((code1Value_cast1 = RTypesGen.specializeImplicitRMissing(code1Value)) != 0) {
                                RMissing code1Value_ = RTypesGen.asImplicitRMissing(code1Value_cast1, code1Value);
                                if ((contextReference_ == null)) {
                                    contextReference_ = lookupContextReference(TruffleRLanguage.class);
                                }
                                // The first argument's code goes into the same bits 2-3 as the
                                // string/string case, and the RMissing code goes into bits 6-7
                                // together with bit 1.
                                this.state_0_ = state_0 = state_0 | (code0Value_cast << 2) | (code1Value_cast1 << 6) | 0b10 /* add-active rscript(RStringVector, RMissing, boolean, int, ContextReference<RContext>) */;
                                lock.unlock();
                                hasLock = false;
                                return rscript(code0Value_, code1Value_, code2Value_, code3Value_, contextReference_);
                            }
                        }
                    }
                }
                // Covers a first argument with no string-vector form, a non-Boolean third
                // argument, a non-Integer fourth argument, or a second argument that is neither
                // kind.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, code0Value, code1Value, code2Value, code3Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // With only two case bits, 0b11 & 0b10 = 0b10 is nonzero and gives POLYMORPHIC, while
            // 0b01 or 0b10 alone give MONOMORPHIC.
            int state_0 = this.state_0_;
            if ((state_0 & 0b11) == 0 /* is-not-active rscript(RStringVector, RStringVector, boolean, int, ContextReference<RContext>) || rscript(RStringVector, RMissing, boolean, int, ContextReference<RContext>) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0b11) & ((state_0 & 0b11) - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        public static FastRContext.Rscript create() {
            return new RscriptNodeGen();
        }
    }

    /**
     * Node for CreateChannel: one int argument. Since it has only one case, a nonzero state simply
     * means that case is active, and no cast code is stored.
     */
    @GeneratedBy(FastRContext.CreateChannel.class)
    public static final class CreateChannelNodeGen extends FastRContext.CreateChannel {

        /**
         * Only bit 0 is ever set, so the state is either 0 or 1.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private CreateChannelNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object forkedValue) {
            int state_0 = this.state_0_;
            // Requires a boxed Integer exactly, with no implicit conversion; a Double such as 1.0
            // does not match and ends in UnsupportedSpecializationException.
            if (state_0 != 0 /* is-active createChannel(int) */ && forkedValue instanceof Integer) {
                int forkedValue_ = (int) forkedValue;
                return createChannel(forkedValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(forkedValue);
        }

        /**
         * Returns int, the result type of createChannel, which execute boxes as Object.
         */
        private int executeAndSpecialize(Object forkedValue) {
            int state_0 = this.state_0_;
            if (forkedValue instanceof Integer) {
                int forkedValue_ = (int) forkedValue;
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active createChannel(int) */;
                return createChannel(forkedValue_);
            }
            // Thrown for any non-Integer argument, null included, since instanceof is false for
            // null.
            throw new UnsupportedSpecializationException(this, new Node[]{null}, forkedValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if (state_0 == 0 /* is-not-active createChannel(int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FastRContext.CreateChannel create() {
            return new CreateChannelNodeGen();
        }
    }

    /**
     * Node for CreateForkChannel; it accepts one int like CreateChannel but returns the
     * RAbstractListVector produced by createForkChannel.
     */
    @GeneratedBy(FastRContext.CreateForkChannel.class)
    public static final class CreateForkChannelNodeGen extends FastRContext.CreateForkChannel {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private CreateForkChannelNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object forkedValue) {
            int state_0 = this.state_0_;
            if (state_0 != 0 /* is-active createForkChannel(int) */ && forkedValue instanceof Integer) {
                int forkedValue_ = (int) forkedValue;
                return createForkChannel(forkedValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(forkedValue);
        }

        /**
         * Marks bit 0 and calls createForkChannel on the first Integer seen; other types are
         * rejected without changing state.
         */
        private RAbstractListVector executeAndSpecialize(Object forkedValue) {
            int state_0 = this.state_0_;
            if (forkedValue instanceof Integer) {
                int forkedValue_ = (int) forkedValue;
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active createForkChannel(int) */;
                return createForkChannel(forkedValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null}, forkedValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if (state_0 == 0 /* is-not-active createForkChannel(int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FastRContext.CreateForkChannel create() {
            return new CreateForkChannelNodeGen();
        }
    }

    /**
     * Node for GetChannel: one Integer argument passed to getChannel, whose int result is
     * returned.
     */
    @GeneratedBy(FastRContext.GetChannel.class)
    public static final class GetChannelNodeGen extends FastRContext.GetChannel {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private GetChannelNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object channelValue) {
            int state_0 = this.state_0_;
            // A nonzero state plus an Integer argument is the whole fast-path test, because no
            // conversions are recorded.
            if (state_0 != 0 /* is-active getChannel(int) */ && channelValue instanceof Integer) {
                int channelValue_ = (int) channelValue;
                return getChannel(channelValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(channelValue);
        }

        private int executeAndSpecialize(Object channelValue) {
            int state_0 = this.state_0_;
            if (channelValue instanceof Integer) {
                int channelValue_ = (int) channelValue;
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active getChannel(int) */;
                return getChannel(channelValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null}, channelValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if (state_0 == 0 /* is-not-active getChannel(int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FastRContext.GetChannel create() {
            return new GetChannelNodeGen();
        }
    }

    /**
     * Node for the CloseChannel builtin; it takes a single Integer channel argument with the same
     * one-bit state scheme as the other channel nodes.
     */
    @GeneratedBy(FastRContext.CloseChannel.class)
    public static final class CloseChannelNodeGen extends FastRContext.CloseChannel {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private CloseChannelNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object channelValue) {
            int state_0 = this.state_0_;
            if (state_0 != 0 /* is-active getChannel(int) */ && channelValue instanceof Integer) {
                int channelValue_ = (int) channelValue;
                return getChannel(channelValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(channelValue);
        }

        private RNull executeAndSpecialize(Object channelValue) {
            int state_0 = this.state_0_;
            if (channelValue instanceof Integer) {
                int channelValue_ = (int) channelValue;
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active getChannel(int) */;
                return getChannel(channelValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null}, channelValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if (state_0 == 0 /* is-not-active getChannel(int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FastRContext.CloseChannel create() {
            return new CloseChannelNodeGen();
        }
    }

    /**
     * Node for ChannelSend: the channel must be an Integer, and the data argument is accepted in
     * any form.
     */
    @GeneratedBy(FastRContext.ChannelSend.class)
    public static final class ChannelSendNodeGen extends FastRContext.ChannelSend {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private ChannelSendNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object channelValue, Object dataValue) {
            int state_0 = this.state_0_;
            // Only the channel is type-checked; dataValue goes to send unchanged, so any R value,
            // null included, reaches the builtin.
            if (state_0 != 0 /* is-active send(int, Object) */ && channelValue instanceof Integer) {
                int channelValue_ = (int) channelValue;
                return send(channelValue_, dataValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(channelValue, dataValue);
        }

        private RNull executeAndSpecialize(Object channelValue, Object dataValue) {
            int state_0 = this.state_0_;
            if (channelValue instanceof Integer) {
                int channelValue_ = (int) channelValue;
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active send(int, Object) */;
                return send(channelValue_, dataValue);
            }
            // Both arguments are reported, although only the channel can cause the mismatch.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, channelValue, dataValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if (state_0 == 0 /* is-not-active send(int, Object) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FastRContext.ChannelSend create() {
            return new ChannelSendNodeGen();
        }
    }

    /**
     * Node for ChannelReceive: one Integer channel; the value from receive is returned as an
     * untyped Object.
     */
    @GeneratedBy(FastRContext.ChannelReceive.class)
    public static final class ChannelReceiveNodeGen extends FastRContext.ChannelReceive {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private ChannelReceiveNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object channelValue) {
            int state_0 = this.state_0_;
            if (state_0 != 0 /* is-active receive(int) */ && channelValue instanceof Integer) {
                int channelValue_ = (int) channelValue;
                return receive(channelValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(channelValue);
        }

        private Object executeAndSpecialize(Object channelValue) {
            int state_0 = this.state_0_;
            if (channelValue instanceof Integer) {
                int channelValue_ = (int) channelValue;
                // Specializes on the first Integer channel; after that, any Integer takes the fast
                // path.
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active receive(int) */;
                return receive(channelValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null}, channelValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if (state_0 == 0 /* is-not-active receive(int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FastRContext.ChannelReceive create() {
            return new ChannelReceiveNodeGen();
        }
    }

    /**
     * Node for ChannelPoll, structured like ChannelReceive but calling poll; its result is
     * likewise an untyped Object.
     */
    @GeneratedBy(FastRContext.ChannelPoll.class)
    public static final class ChannelPollNodeGen extends FastRContext.ChannelPoll {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private ChannelPollNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object channelValue) {
            int state_0 = this.state_0_;
            if (state_0 != 0 /* is-active poll(int) */ && channelValue instanceof Integer) {
                int channelValue_ = (int) channelValue;
                return poll(channelValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(channelValue);
        }

        private Object executeAndSpecialize(Object channelValue) {
            int state_0 = this.state_0_;
            if (channelValue instanceof Integer) {
                int channelValue_ = (int) channelValue;
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active poll(int) */;
                return poll(channelValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null}, channelValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if (state_0 == 0 /* is-not-active poll(int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FastRContext.ChannelPoll create() {
            return new ChannelPollNodeGen();
        }
    }

    /**
     * Node for ChannelSelect: the single argument must already be an RList, with no implicit
     * conversion from other vector types, and the RList result of select is returned.
     */
    @GeneratedBy(FastRContext.ChannelSelect.class)
    public static final class ChannelSelectNodeGen extends FastRContext.ChannelSelect {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private ChannelSelectNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object channelSelection) {
            int state_0 = this.state_0_;
            // An exact RList instanceof test; any other list representation falls to
            // executeAndSpecialize and is rejected there.
            if (state_0 != 0 /* is-active select(RList) */ && channelSelection instanceof RList) {
                RList channelSelection_ = (RList) channelSelection;
                return select(channelSelection_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(channelSelection);
        }

        private RList executeAndSpecialize(Object channelSelection) {
            int state_0 = this.state_0_;
            if (channelSelection instanceof RList) {
                RList channelSelection_ = (RList) channelSelection;
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active select(RList) */;
                return select(channelSelection_);
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null}, channelSelection);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if (state_0 == 0 /* is-not-active select(RList) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FastRContext.ChannelSelect create() {
            return new ChannelSelectNodeGen();
        }
    }
}
