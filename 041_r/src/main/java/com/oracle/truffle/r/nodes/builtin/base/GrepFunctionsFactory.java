/*
 * Dispatches the R pattern-matching builtins (grep, grepl, sub, gsub, regexpr, regexec, gregexpr,
 * agrep, agrepl, strsplit, grepRaw) to the specialization methods inherited from the nested
 * classes of GrepFunctions. Each node keeps an int state word whose low bits mark active
 * specializations and whose higher two-bit fields hold the implicit-cast codes chosen by RTypesGen
 * for vector arguments. execute tests the arguments against that recorded state and calls the
 * matching method. On a miss it invalidates compiled code and calls executeAndSpecialize, which
 * picks a specialization, inserts any helper child, records state bits and runs the method, or
 * throws UnsupportedSpecializationException. getCost derives the node cost from the same state.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.LoopConditionProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RRawVector;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;

import java.util.concurrent.locks.Lock;

/**
 * One node class per builtin lives here. Each has a private constructor, so instances come only
 * from its static create() method, and each overrides execute, getCost and a private
 * executeAndSpecialize that share the state field of that class.
 */
@GeneratedBy(GrepFunctions.class)
public final class GrepFunctionsFactory {

    /**
     * Has two specializations that can be active together: bit 0 selects grepValueFixed and bit 1
     * selects grepValueFalse. Bits 2-3 hold the implicit-cast code used to turn the text argument
     * into an RStringVector. The pattern is never cast and must already be a String.
     */
    @GeneratedBy(GrepFunctions.Grep.class)
    public static final class GrepNodeGen extends GrepFunctions.Grep {

        /**
         * It is volatile, so a state word written by one thread under the lock is visible to
         * others. It is also CompilationFinal, so compiled code treats it as a constant, which is
         * why every path that changes it first calls transferToInterpreterAndInvalidate. For
         * example, grepValueFixed with text cast code 2 gives 1 | (2 << 2) = 0b1001.
         */
        @CompilerDirectives.CompilationFinal private volatile int state;
        /**
         * This helper child exists only for grepValueFalse. It stays null until that
         * specialization is first chosen, and the grepValueFixed path never reads it.
         */
        @Node.Child private GrepFunctions.GrepCommonCodeNode grepValueFalseCommon;
        private GrepNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object patternValue_, Object textValue_, Object ignoreCaseValue, Object valueValue, Object perlValue, Object fixedValue, Object useBytesValue, Object invertValue) {
            // The field is read once into a local, so every test in this call sees one snapshot
            // even if another thread specializes the node meanwhile.
            int state = this.state;
            // A zero in both specialization bits means the node is uninitialized, and it goes
            // straight to specialization without any type tests.
            if ((state & 0b11) != 0 && patternValue_ instanceof String) {
                String patternValue = (String) patternValue_;
                // The text is accepted only through the cast code recorded at specialization. With
                // state 0b1001, (0b1001 & 0b1100) >>> 2 gives 2. A text value that would need a
                // different conversion fails this test and goes to respecialization.
                if (RTypesGen.isImplicitRStringVector((state & 0b1100) >>> 2, textValue_)) {
                    RStringVector textValue = RTypesGen.asImplicitRStringVector((state & 0b1100) >>> 2, textValue_);
                    // Each flag must arrive as a boxed Boolean. Any other object, including null,
                    // skips the fast path and is judged again in executeAndSpecialize.
                    if (ignoreCaseValue instanceof Boolean) {
                        boolean ignoreCaseValue_ = (boolean) ignoreCaseValue;
                        if (valueValue instanceof Boolean) {
                            boolean valueValue_ = (boolean) valueValue;
                            if (perlValue instanceof Boolean) {
                                boolean perlValue_ = (boolean) perlValue;
                                if (fixedValue instanceof Boolean) {
                                    boolean fixedValue_ = (boolean) fixedValue;
                                    if (useBytesValue instanceof Boolean) {
                                        boolean useBytesValue_ = (boolean) useBytesValue;
                                        if (invertValue instanceof Boolean) {
                                            boolean invertValue_ = (boolean) invertValue;
                                            // grepValueFixed is tried first, and only when
                                            // checkContains holds for this call's value, perl,
                                            // fixed and useBytes flags. Otherwise grepValueFalse
                                            // runs if bit 1 is set. This is the same order in
                                            // which executeAndSpecialize chooses between them.
                                            if ((state & 0b1) != 0 /* is-active grepValueFixed(String, RStringVector, boolean, boolean, boolean, boolean, boolean, boolean) */ && checkContains(valueValue_, perlValue_, fixedValue_, useBytesValue_)) {
                                                return grepValueFixed(patternValue, textValue, ignoreCaseValue_, valueValue_, perlValue_, fixedValue_, useBytesValue_, invertValue_);
                                            } else if ((state & 0b10) != 0 /* is-active grepValueFalse(String, RStringVector, boolean, boolean, boolean, boolean, boolean, boolean, GrepCommonCodeNode) */) {
                                                return grepValueFalse(patternValue, textValue, ignoreCaseValue_, valueValue_, perlValue_, fixedValue_, useBytesValue_, invertValue_, grepValueFalseCommon);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached when no active specialization matched. Compiled code that assumed the old
            // state is dropped before executeAndSpecialize rewrites the CompilationFinal state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(patternValue_, textValue_, ignoreCaseValue, valueValue, perlValue, fixedValue, useBytesValue, invertValue);
        }

        /**
         * It repeats the type tests of execute, but calls specializeImplicitRStringVector so a
         * cast code is chosen for whatever text value arrived, instead of checking a code already
         * recorded.
         */
        private Object executeAndSpecialize(Object patternValue_, Object textValue_, Object ignoreCaseValue, Object valueValue, Object perlValue, Object fixedValue, Object useBytesValue, Object invertValue) {
            // The node lock serializes changes to state and to the child field. hasLock records
            // whether this thread still owns the lock, so the finally block unlocks only a lock it
            // holds.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = 0;
            try {
                // State is re-read under the lock, so bits another thread set since the execute
                // attempt are kept when new bits are ORed in.
                state = this.state;
                if (patternValue_ instanceof String) {
                    String patternValue = (String) patternValue_;
                    int implicitRStringVectorCast1;
                    // A result of zero means RTypesGen has no implicit conversion of this text
                    // value to RStringVector. The call then falls through to the exception.
                    if ((implicitRStringVectorCast1 = RTypesGen.specializeImplicitRStringVector(textValue_)) != 0) {
                        RStringVector textValue = RTypesGen.asImplicitRStringVector(implicitRStringVectorCast1, textValue_);
                        if (ignoreCaseValue instanceof Boolean) {
                            boolean ignoreCaseValue_ = (boolean) ignoreCaseValue;
                            if (valueValue instanceof Boolean) {
                                boolean valueValue_ = (boolean) valueValue;
                                if (perlValue instanceof Boolean) {
                                    boolean perlValue_ = (boolean) perlValue;
                                    if (fixedValue instanceof Boolean) {
                                        boolean fixedValue_ = (boolean) fixedValue;
                                        if (useBytesValue instanceof Boolean) {
                                            boolean useBytesValue_ = (boolean) useBytesValue;
                                            if (invertValue instanceof Boolean) {
                                                boolean invertValue_ = (boolean) invertValue;
                                                if (checkContains(valueValue_, perlValue_, fixedValue_, useBytesValue_)) {
                                                    // The cast code is merged in before the active bit,
                                                    // and both reach this.state in one write. A reader
                                                    // that sees bit 0 therefore also sees the code; code
                                                    // 2 gives 0b1000 | 0b1 = 0b1001.
                                                    state = state | (implicitRStringVectorCast1 << 2);
                                                    this.state = state = state | 0b1;
                                                    // The lock is released before the grep itself runs,
                                                    // so other threads can specialize this node
                                                    // meanwhile. Clearing hasLock stops the finally
                                                    // block from unlocking again.
                                                    lock.unlock();
                                                    hasLock = false;
                                                    return grepValueFixed(patternValue, textValue, ignoreCaseValue_, valueValue_, perlValue_, fixedValue_, useBytesValue_, invertValue_);
                                                } else {
                                                    // insert adopts the new GrepCommonCodeNode as a
                                                    // child of this node. Its field is written before
                                                    // the volatile state write, so a thread that reads
                                                    // state with bit 1 set also sees the child.
                                                    grepValueFalseCommon = (GrepFunctions.GrepCommonCodeNode) super.insert(GrepFunctions.createGrepCommon());
                                                    state = state | (implicitRStringVectorCast1 << 2);
                                                    this.state = state = state | 0b10;
                                                    lock.unlock();
                                                    hasLock = false;
                                                    return grepValueFalse(patternValue, textValue, ignoreCaseValue_, valueValue_, perlValue_, fixedValue_, useBytesValue_, invertValue_, grepValueFalseCommon);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached when any argument fails its type test. The Node array holds nulls
                // because the values arrive as parameters rather than from child nodes. The
                // exception carries all eight raw argument objects.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null, null, null, null}, new Object[]{patternValue_, textValue_, ignoreCaseValue, valueValue, perlValue, fixedValue, useBytesValue, invertValue});
            } finally {
                // The lock is still held here on the throw path, or when insert or a cast helper
                // throws, so it is released exactly once.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * The cost is derived from the two specialization bits. x & (x - 1) clears the lowest set
         * bit, so a nonzero result means both bits are set. For 0b11, 0b11 & 0b10 = 0b10 gives
         * POLYMORPHIC; for 0b10, 0b10 & 0b01 = 0 gives MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b11) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (!((state & 0b11 & ((state & 0b11) - 1)) == 0)) {
                    return NodeCost.POLYMORPHIC;
                }
                return NodeCost.MONOMORPHIC;
            }
        }

        public static GrepFunctions.Grep create() {
            return new GrepNodeGen();
        }
    }

    /**
     * Has a single specialization, grepl, marked by bit 0, with the text cast code in bits 1-2.
     * The pattern must be a plain String, and every flag must be a Boolean.
     */
    @GeneratedBy(GrepFunctions.GrepL.class)
    public static final class GrepLNodeGen extends GrepFunctions.GrepL {

        /**
         * For example, text cast code 3 gives (3 << 1) | 1 = 0b111.
         */
        @CompilerDirectives.CompilationFinal private volatile int state;
        /**
         * This helper child is passed to grepl on every call. It is inserted before state is
         * published, so it is non-null whenever bit 0 is set.
         */
        @Node.Child private GrepFunctions.GrepCommonCodeNode common;
        private GrepLNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object patternValue_, Object textValue_, Object ignoreCaseValue, Object valueValue, Object perlValue, Object fixedValue, Object useBytesValue, Object invertValue) {
            int state = this.state;
            if ((state & 0b1) != 0 && patternValue_ instanceof String) {
                String patternValue = (String) patternValue_;
                // For state 0b111, (0b111 & 0b110) >>> 1 gives cast code 3. A text value needing
                // another code misses here and reaches executeAndSpecialize.
                if (RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, textValue_)) {
                    RStringVector textValue = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, textValue_);
                    if (ignoreCaseValue instanceof Boolean) {
                        boolean ignoreCaseValue_ = (boolean) ignoreCaseValue;
                        if (valueValue instanceof Boolean) {
                            boolean valueValue_ = (boolean) valueValue;
                            if (perlValue instanceof Boolean) {
                                boolean perlValue_ = (boolean) perlValue;
                                if (fixedValue instanceof Boolean) {
                                    boolean fixedValue_ = (boolean) fixedValue;
                                    if (useBytesValue instanceof Boolean) {
                                        boolean useBytesValue_ = (boolean) useBytesValue;
                                        if (invertValue instanceof Boolean) {
                                            boolean invertValue_ = (boolean) invertValue;
                                            return grepl(patternValue, textValue, ignoreCaseValue_, valueValue_, perlValue_, fixedValue_, useBytesValue_, invertValue_, common);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached on a miss. Compiled code is invalidated because executeAndSpecialize writes
            // the CompilationFinal state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(patternValue_, textValue_, ignoreCaseValue, valueValue, perlValue, fixedValue, useBytesValue, invertValue);
        }

        private Object executeAndSpecialize(Object patternValue_, Object textValue_, Object ignoreCaseValue, Object valueValue, Object perlValue, Object fixedValue, Object useBytesValue, Object invertValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = 0;
            try {
                state = this.state;
                if (patternValue_ instanceof String) {
                    String patternValue = (String) patternValue_;
                    int implicitRStringVectorCast1;
                    if ((implicitRStringVectorCast1 = RTypesGen.specializeImplicitRStringVector(textValue_)) != 0) {
                        RStringVector textValue = RTypesGen.asImplicitRStringVector(implicitRStringVectorCast1, textValue_);
                        if (ignoreCaseValue instanceof Boolean) {
                            boolean ignoreCaseValue_ = (boolean) ignoreCaseValue;
                            if (valueValue instanceof Boolean) {
                                boolean valueValue_ = (boolean) valueValue;
                                if (perlValue instanceof Boolean) {
                                    boolean perlValue_ = (boolean) perlValue;
                                    if (fixedValue instanceof Boolean) {
                                        boolean fixedValue_ = (boolean) fixedValue;
                                        if (useBytesValue instanceof Boolean) {
                                            boolean useBytesValue_ = (boolean) useBytesValue;
                                            if (invertValue instanceof Boolean) {
                                                boolean invertValue_ = (boolean) invertValue;
                                                // Each call here inserts a fresh helper node, which
                                                // replaces any earlier child. One case is a later
                                                // text value that needs a cast code not yet
                                                // recorded.
                                                this.common = (GrepFunctions.GrepCommonCodeNode) super.insert(GrepFunctions.createGrepCommon());
                                                // The new cast code is ORed into bits 1-2 together
                                                // with any code already there, and bit 0 is written
                                                // in the same state store.
                                                state = state | (implicitRStringVectorCast1 << 1);
                                                this.state = state = state | 0b1;
                                                // The lock is released before grepl runs. hasLock is
                                                // cleared so the finally block does not unlock a
                                                // second time.
                                                lock.unlock();
                                                hasLock = false;
                                                return grepl(patternValue, textValue, ignoreCaseValue_, valueValue_, perlValue_, fixedValue_, useBytesValue_, invertValue_, common);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Thrown when the pattern is not a String, the text has no RStringVector cast, or
                // a flag is not a Boolean.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null, null, null, null}, new Object[]{patternValue_, textValue_, ignoreCaseValue, valueValue, perlValue, fixedValue, useBytesValue, invertValue});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // With only one specialization bit, the node is either uninitialized or monomorphic
            // and never reports POLYMORPHIC.
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static GrepFunctions.GrepL create() {
            return new GrepLNodeGen();
        }
    }

    /**
     * Pattern and text must both be plain Strings. Only the third argument, called value here,
     * goes through an implicit RStringVector cast, whose code sits in bits 1-2, while bit 0 marks
     * subRegexp as active. The four remaining arguments must be Booleans, with global last.
     */
    @GeneratedBy(GrepFunctions.Sub.class)
    public static final class SubNodeGen extends GrepFunctions.Sub {

        @CompilerDirectives.CompilationFinal private volatile int state;
        /**
         * This helper child is passed to subRegexp. It is set on every specialization and
         * published before bit 0.
         */
        @Node.Child private GrepFunctions.SubCommonCodeNode common;
        private SubNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object patternValue_, Object textValue_, Object valueValue_, Object perlValue, Object fixedValue, Object useBytesValue, Object globalValue) {
            int state = this.state;
            if ((state & 0b1) != 0 && patternValue_ instanceof String) {
                String patternValue = (String) patternValue_;
                if (textValue_ instanceof String) {
                    String textValue = (String) textValue_;
                    // The cast code recorded for the third argument is extracted with (state &
                    // 0b110) >>> 1. A replacement value needing another cast fails here.
                    if (RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, valueValue_)) {
                        RStringVector valueValue = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, valueValue_);
                        if (perlValue instanceof Boolean) {
                            boolean perlValue_ = (boolean) perlValue;
                            if (fixedValue instanceof Boolean) {
                                boolean fixedValue_ = (boolean) fixedValue;
                                if (useBytesValue instanceof Boolean) {
                                    boolean useBytesValue_ = (boolean) useBytesValue;
                                    if (globalValue instanceof Boolean) {
                                        boolean globalValue_ = (boolean) globalValue;
                                        // All seven arguments have passed their tests, so
                                        // subRegexp receives the typed pattern, text, replacement
                                        // vector and four flags.
                                        return subRegexp(patternValue, textValue, valueValue, perlValue_, fixedValue_, useBytesValue_, globalValue_, common);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(patternValue_, textValue_, valueValue_, perlValue, fixedValue, useBytesValue, globalValue);
        }

        /**
         * It returns RStringVector, the type subRegexp produces, while execute widens the result
         * to Object.
         */
        private RStringVector executeAndSpecialize(Object patternValue_, Object textValue_, Object valueValue_, Object perlValue, Object fixedValue, Object useBytesValue, Object globalValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = 0;
            try {
                state = this.state;
                if (patternValue_ instanceof String) {
                    String patternValue = (String) patternValue_;
                    if (textValue_ instanceof String) {
                        String textValue = (String) textValue_;
                        int implicitRStringVectorCast2;
                        // The replacement value is the only argument that takes an implicit cast.
                        // A zero code sends the call to the exception.
                        if ((implicitRStringVectorCast2 = RTypesGen.specializeImplicitRStringVector(valueValue_)) != 0) {
                            RStringVector valueValue = RTypesGen.asImplicitRStringVector(implicitRStringVectorCast2, valueValue_);
                            if (perlValue instanceof Boolean) {
                                boolean perlValue_ = (boolean) perlValue;
                                if (fixedValue instanceof Boolean) {
                                    boolean fixedValue_ = (boolean) fixedValue;
                                    if (useBytesValue instanceof Boolean) {
                                        boolean useBytesValue_ = (boolean) useBytesValue;
                                        if (globalValue instanceof Boolean) {
                                            boolean globalValue_ = (boolean) globalValue;
                                            // A SubCommonCodeNode is adopted as the child before
                                            // state is written, so the fast path that sees bit 0
                                            // finds it set.
                                            this.common = (GrepFunctions.SubCommonCodeNode) super.insert(GrepFunctions.createSubCommon());
                                            // Example: replacement cast code 2 gives 2 << 1 =
                                            // 0b100, and with bit 0 the state is 0b101.
                                            state = state | (implicitRStringVectorCast2 << 1);
                                            this.state = state = state | 0b1;
                                            lock.unlock();
                                            hasLock = false;
                                            return subRegexp(patternValue, textValue, valueValue, perlValue_, fixedValue_, useBytesValue_, globalValue_, common);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The Node array has seven null entries, one per argument, because no argument
                // comes from a child node.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null, null, null}, new Object[]{patternValue_, textValue_, valueValue_, perlValue, fixedValue, useBytesValue, globalValue});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static GrepFunctions.Sub create() {
            return new SubNodeGen();
        }
    }

    /**
     * Has the same bit layout and argument tests as the sub node: bit 0 marks the single
     * specialization, and bits 1-2 hold the cast code of the third argument. It calls gsub instead
     * of subRegexp.
     */
    @GeneratedBy(GrepFunctions.GSub.class)
    public static final class GSubNodeGen extends GrepFunctions.GSub {

        @CompilerDirectives.CompilationFinal private volatile int state;
        @Node.Child private GrepFunctions.SubCommonCodeNode common;
        private GSubNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object patternValue_, Object textValue_, Object valueValue_, Object perlValue, Object fixedValue, Object useBytesValue, Object globalValue) {
            int state = this.state;
            if ((state & 0b1) != 0 && patternValue_ instanceof String) {
                String patternValue = (String) patternValue_;
                if (textValue_ instanceof String) {
                    String textValue = (String) textValue_;
                    // The recorded code in bits 1-2 must still fit the replacement argument, or
                    // the call respecializes.
                    if (RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, valueValue_)) {
                        RStringVector valueValue = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, valueValue_);
                        if (perlValue instanceof Boolean) {
                            boolean perlValue_ = (boolean) perlValue;
                            if (fixedValue instanceof Boolean) {
                                boolean fixedValue_ = (boolean) fixedValue;
                                if (useBytesValue instanceof Boolean) {
                                    boolean useBytesValue_ = (boolean) useBytesValue;
                                    if (globalValue instanceof Boolean) {
                                        boolean globalValue_ = (boolean) globalValue;
                                        // gsub receives the same typed arguments as subRegexp does
                                        // in the sub node, plus this node's own helper child.
                                        return gsub(patternValue, textValue, valueValue, perlValue_, fixedValue_, useBytesValue_, globalValue_, common);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(patternValue_, textValue_, valueValue_, perlValue, fixedValue, useBytesValue, globalValue);
        }

        private RStringVector executeAndSpecialize(Object patternValue_, Object textValue_, Object valueValue_, Object perlValue, Object fixedValue, Object useBytesValue, Object globalValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = 0;
            try {
                state = this.state;
                if (patternValue_ instanceof String) {
                    String patternValue = (String) patternValue_;
                    if (textValue_ instanceof String) {
                        String textValue = (String) textValue_;
                        int implicitRStringVectorCast2;
                        // Only the third argument is cast. Pattern and text were already required
                        // to be Strings.
                        if ((implicitRStringVectorCast2 = RTypesGen.specializeImplicitRStringVector(valueValue_)) != 0) {
                            RStringVector valueValue = RTypesGen.asImplicitRStringVector(implicitRStringVectorCast2, valueValue_);
                            if (perlValue instanceof Boolean) {
                                boolean perlValue_ = (boolean) perlValue;
                                if (fixedValue instanceof Boolean) {
                                    boolean fixedValue_ = (boolean) fixedValue;
                                    if (useBytesValue instanceof Boolean) {
                                        boolean useBytesValue_ = (boolean) useBytesValue;
                                        if (globalValue instanceof Boolean) {
                                            boolean globalValue_ = (boolean) globalValue;
                                            // Each respecialization inserts a new
                                            // SubCommonCodeNode, replacing any earlier child
                                            // before the state store.
                                            this.common = (GrepFunctions.SubCommonCodeNode) super.insert(GrepFunctions.createSubCommon());
                                            state = state | (implicitRStringVectorCast2 << 1);
                                            this.state = state = state | 0b1;
                                            lock.unlock();
                                            hasLock = false;
                                            return gsub(patternValue, textValue, valueValue, perlValue_, fixedValue_, useBytesValue_, globalValue_, common);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The exception carries the seven raw arguments when any type test fails.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null, null, null}, new Object[]{patternValue_, textValue_, valueValue_, perlValue, fixedValue, useBytesValue, globalValue});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static GrepFunctions.GSub create() {
            return new GSubNodeGen();
        }
    }

    /**
     * Pattern and text are both cast to RStringVector, each with its own code: pattern in bits 1-2
     * and text in bits 3-4. Bit 0 marks the single regexp specialization.
     */
    @GeneratedBy(GrepFunctions.Regexpr.class)
    public static final class RegexprNodeGen extends GrepFunctions.Regexpr {

        /**
         * Example: pattern code 1 and text code 2 give 1 | (1 << 1) | (2 << 3) = 0b10011, which is
         * 19.
         */
        @CompilerDirectives.CompilationFinal private volatile int state;
        @Node.Child private GrepFunctions.CommonCodeNode common;
        private RegexprNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object patternValue_, Object textValue_, Object ignoreCaseValue, Object perlValue, Object fixedValue, Object useBytesValue) {
            int state = this.state;
            // Extracting the pattern code from 19 gives (0b10011 & 0b110) >>> 1 = 1.
            if ((state & 0b1) != 0 && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, patternValue_)) {
                RStringVector patternValue = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, patternValue_);
                // Extracting the text code from 19 gives (0b10011 & 0b11000) >>> 3 = 2. Both codes
                // must fit their arguments for the fast path to apply.
                if (RTypesGen.isImplicitRStringVector((state & 0b11000) >>> 3, textValue_)) {
                    RStringVector textValue = RTypesGen.asImplicitRStringVector((state & 0b11000) >>> 3, textValue_);
                    if (ignoreCaseValue instanceof Boolean) {
                        boolean ignoreCaseValue_ = (boolean) ignoreCaseValue;
                        if (perlValue instanceof Boolean) {
                            boolean perlValue_ = (boolean) perlValue;
                            if (fixedValue instanceof Boolean) {
                                boolean fixedValue_ = (boolean) fixedValue;
                                if (useBytesValue instanceof Boolean) {
                                    boolean useBytesValue_ = (boolean) useBytesValue;
                                    // regexp receives the typed vectors, the four flags and the
                                    // CommonCodeNode child.
                                    return regexp(patternValue, textValue, ignoreCaseValue_, perlValue_, fixedValue_, useBytesValue_, common);
                                }
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(patternValue_, textValue_, ignoreCaseValue, perlValue, fixedValue, useBytesValue);
        }

        private Object executeAndSpecialize(Object patternValue_, Object textValue_, Object ignoreCaseValue, Object perlValue, Object fixedValue, Object useBytesValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = 0;
            try {
                state = this.state;
                int implicitRStringVectorCast0;
                // The pattern is tested first, and a zero code for it skips all later tests and
                // leads to the exception.
                if ((implicitRStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(patternValue_)) != 0) {
                    RStringVector patternValue = RTypesGen.asImplicitRStringVector(implicitRStringVectorCast0, patternValue_);
                    int implicitRStringVectorCast1;
                    if ((implicitRStringVectorCast1 = RTypesGen.specializeImplicitRStringVector(textValue_)) != 0) {
                        RStringVector textValue = RTypesGen.asImplicitRStringVector(implicitRStringVectorCast1, textValue_);
                        if (ignoreCaseValue instanceof Boolean) {
                            boolean ignoreCaseValue_ = (boolean) ignoreCaseValue;
                            if (perlValue instanceof Boolean) {
                                boolean perlValue_ = (boolean) perlValue;
                                if (fixedValue instanceof Boolean) {
                                    boolean fixedValue_ = (boolean) fixedValue;
                                    if (useBytesValue instanceof Boolean) {
                                        boolean useBytesValue_ = (boolean) useBytesValue;
                                        // The helper is adopted before the state store, so the
                                        // fast path never runs with a null child once bit 0 is
                                        // visible.
                                        this.common = (GrepFunctions.CommonCodeNode) super.insert(GrepFunctions.createCommon());
                                        // Both codes land in separate fields, so one does not
                                        // overwrite the other. The active bit is added in the
                                        // single write to this.state.
                                        state = state | (implicitRStringVectorCast0 << 1);
                                        state = state | (implicitRStringVectorCast1 << 3);
                                        this.state = state = state | 0b1;
                                        lock.unlock();
                                        hasLock = false;
                                        return regexp(patternValue, textValue, ignoreCaseValue_, perlValue_, fixedValue_, useBytesValue_, common);
                                    }
                                }
                            }
                        }
                    }
                }
                // Six null Node entries, one per argument, with the raw values kept for the error
                // report.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null, null}, new Object[]{patternValue_, textValue_, ignoreCaseValue, perlValue, fixedValue, useBytesValue});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static GrepFunctions.Regexpr create() {
            return new RegexprNodeGen();
        }
    }

    /**
     * Takes no useBytes argument. Instead of a direct helper field, it keeps its value profiles,
     * loop profile and CommonCodeNode in one RegexpData child. The bit layout matches the regexpr
     * node: bit 0 active, pattern code in bits 1-2, text code in bits 3-4.
     */
    @GeneratedBy(GrepFunctions.Regexec.class)
    public static final class RegexecNodeGen extends GrepFunctions.Regexec {

        @CompilerDirectives.CompilationFinal private volatile int state;
        /**
         * This cache node is null until first specialization. Afterwards it holds every object
         * regexp needs beyond the arguments.
         */
        @Node.Child private RegexpData regexpCache;
        private RegexecNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object patternValue_, Object textValue_, Object ignoreCaseValue, Object perlValue, Object fixedValue) {
            int state = this.state;
            if ((state & 0b1) != 0 && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, patternValue_)) {
                RStringVector patternValue = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, patternValue_);
                if (RTypesGen.isImplicitRStringVector((state & 0b11000) >>> 3, textValue_)) {
                    RStringVector textValue = RTypesGen.asImplicitRStringVector((state & 0b11000) >>> 3, textValue_);
                    if (ignoreCaseValue instanceof Boolean) {
                        boolean ignoreCaseValue_ = (boolean) ignoreCaseValue;
                        if (perlValue instanceof Boolean) {
                            boolean perlValue_ = (boolean) perlValue;
                            if (fixedValue instanceof Boolean) {
                                boolean fixedValue_ = (boolean) fixedValue;
                                // The cache is read into a local once, so the null test and the
                                // field reads below use the same object.
                                RegexpData regexpCacheValue = this.regexpCache;
                                // A null cache means specialization has not finished publishing.
                                // The call then falls through to invalidate and respecialize.
                                if (regexpCacheValue != null) {
                                    // The cached profiles and helper are passed to regexp on every
                                    // fast-path call, so their recorded observations persist
                                    // across calls.
                                    return regexp(patternValue, textValue, ignoreCaseValue_, perlValue_, fixedValue_, regexpCacheValue.patternProfile, regexpCacheValue.fixedProfile, regexpCacheValue.ignoreCaseProfile, regexpCacheValue.loopConditionProfile, regexpCacheValue.common);
                                }
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(patternValue_, textValue_, ignoreCaseValue, perlValue, fixedValue);
        }

        private Object executeAndSpecialize(Object patternValue_, Object textValue_, Object ignoreCaseValue, Object perlValue, Object fixedValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = 0;
            try {
                state = this.state;
                int implicitRStringVectorCast0;
                if ((implicitRStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(patternValue_)) != 0) {
                    RStringVector patternValue = RTypesGen.asImplicitRStringVector(implicitRStringVectorCast0, patternValue_);
                    int implicitRStringVectorCast1;
                    if ((implicitRStringVectorCast1 = RTypesGen.specializeImplicitRStringVector(textValue_)) != 0) {
                        RStringVector textValue = RTypesGen.asImplicitRStringVector(implicitRStringVectorCast1, textValue_);
                        if (ignoreCaseValue instanceof Boolean) {
                            boolean ignoreCaseValue_ = (boolean) ignoreCaseValue;
                            if (perlValue instanceof Boolean) {
                                boolean perlValue_ = (boolean) perlValue;
                                if (fixedValue instanceof Boolean) {
                                    boolean fixedValue_ = (boolean) fixedValue;
                                    // The new RegexpData is adopted as this node's child first,
                                    // then filled. It reaches regexpCache only after every field
                                    // is set, so a reader that gets it non-null sees complete
                                    // contents.
                                    RegexecNodeGen.RegexpData regexpCacheValue = (RegexecNodeGen.RegexpData) super.insert(new RegexecNodeGen.RegexpData());
                                    // A class profile records the class of the pattern values
                                    // seen, and identity profiles do the same for the identity of
                                    // the fixed and ignoreCase values. The counting loop profile
                                    // tracks loop iteration counts, as those Truffle profile
                                    // factories define.
                                    regexpCacheValue.patternProfile = ValueProfile.createClassProfile();
                                    regexpCacheValue.fixedProfile = ValueProfile.createIdentityProfile();
                                    regexpCacheValue.ignoreCaseProfile = ValueProfile.createIdentityProfile();
                                    regexpCacheValue.loopConditionProfile = LoopConditionProfile.createCountingProfile();
                                    // insertAccessor makes the CommonCodeNode a child of
                                    // RegexpData rather than of this node, because insert is
                                    // protected and is called on the cache node itself.
                                    regexpCacheValue.common = regexpCacheValue.insertAccessor(GrepFunctions.createCommon());
                                    this.regexpCache = regexpCacheValue;
                                    // Example: pattern code 2 and text code 1 give (2 << 1) | (1
                                    // << 3) | 1 = 0b1101, which is 13.
                                    state = state | (implicitRStringVectorCast0 << 1);
                                    state = state | (implicitRStringVectorCast1 << 3);
                                    this.state = state = state | 0b1;
                                    lock.unlock();
                                    hasLock = false;
                                    // This first run reads the profiles from the local cache
                                    // object just built, not from the field.
                                    return regexp(patternValue, textValue, ignoreCaseValue_, perlValue_, fixedValue_, regexpCacheValue.patternProfile, regexpCacheValue.fixedProfile, regexpCacheValue.ignoreCaseProfile, regexpCacheValue.loopConditionProfile, regexpCacheValue.common);
                                }
                            }
                        }
                    }
                }
                // Five null Node entries match the five arguments of this builtin.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null}, new Object[]{patternValue_, textValue_, ignoreCaseValue, perlValue, fixedValue});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static GrepFunctions.Regexec create() {
            return new RegexecNodeGen();
        }

        /**
         * It bundles the cached objects of the regexec node into a Node so they can share one
         * child slot, and so the CommonCodeNode can be adopted under it.
         */
        @GeneratedBy(GrepFunctions.Regexec.class)
        private static final class RegexpData extends Node {

            /**
             * These profiles are written once, during specialization, before the cache is
             * published. Compiled code then treats them as constants.
             */
            @CompilerDirectives.CompilationFinal ValueProfile patternProfile;
            @CompilerDirectives.CompilationFinal ValueProfile fixedProfile;
            @CompilerDirectives.CompilationFinal ValueProfile ignoreCaseProfile;
            @CompilerDirectives.CompilationFinal LoopConditionProfile loopConditionProfile;
            @Node.Child GrepFunctions.CommonCodeNode common;
            RegexpData() {
            }

            /**
             * It reports NONE so the holder itself adds no cost of its own to the node tree.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /**
             * This gives the outer node a way to call the protected insert on this holder, keeping
             * the inserted node's own type through the generic cast.
             */
            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T nodeValue) {
                return (T) super.insert(nodeValue);
            }
        }
    }

    /**
     * Has the same layout and argument tests as the regexpr node: bit 0 active, pattern cast code
     * in bits 1-2, text cast code in bits 3-4, and four Boolean flags. It also calls the inherited
     * regexp with its CommonCodeNode child.
     */
    @GeneratedBy(GrepFunctions.Gregexpr.class)
    public static final class GregexprNodeGen extends GrepFunctions.Gregexpr {

        @CompilerDirectives.CompilationFinal private volatile int state;
        @Node.Child private GrepFunctions.CommonCodeNode common;
        private GregexprNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object patternValue_, Object textValue_, Object ignoreCaseValue, Object perlValue, Object fixedValue, Object useBytesValue) {
            int state = this.state;
            // The pattern must fit the code recorded in bits 1-2. The uninitialized check comes
            // first, so nothing is extracted from a zero state.
            if ((state & 0b1) != 0 && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, patternValue_)) {
                RStringVector patternValue = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, patternValue_);
                if (RTypesGen.isImplicitRStringVector((state & 0b11000) >>> 3, textValue_)) {
                    RStringVector textValue = RTypesGen.asImplicitRStringVector((state & 0b11000) >>> 3, textValue_);
                    if (ignoreCaseValue instanceof Boolean) {
                        boolean ignoreCaseValue_ = (boolean) ignoreCaseValue;
                        if (perlValue instanceof Boolean) {
                            boolean perlValue_ = (boolean) perlValue;
                            if (fixedValue instanceof Boolean) {
                                boolean fixedValue_ = (boolean) fixedValue;
                                if (useBytesValue instanceof Boolean) {
                                    boolean useBytesValue_ = (boolean) useBytesValue;
                                    // Every one of the six arguments has passed its test here, so
                                    // regexp receives fully typed values.
                                    return regexp(patternValue, textValue, ignoreCaseValue_, perlValue_, fixedValue_, useBytesValue_, common);
                                }
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(patternValue_, textValue_, ignoreCaseValue, perlValue, fixedValue, useBytesValue);
        }

        private Object executeAndSpecialize(Object patternValue_, Object textValue_, Object ignoreCaseValue, Object perlValue, Object fixedValue, Object useBytesValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = 0;
            try {
                state = this.state;
                int implicitRStringVectorCast0;
                if ((implicitRStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(patternValue_)) != 0) {
                    RStringVector patternValue = RTypesGen.asImplicitRStringVector(implicitRStringVectorCast0, patternValue_);
                    int implicitRStringVectorCast1;
                    if ((implicitRStringVectorCast1 = RTypesGen.specializeImplicitRStringVector(textValue_)) != 0) {
                        RStringVector textValue = RTypesGen.asImplicitRStringVector(implicitRStringVectorCast1, textValue_);
                        if (ignoreCaseValue instanceof Boolean) {
                            boolean ignoreCaseValue_ = (boolean) ignoreCaseValue;
                            if (perlValue instanceof Boolean) {
                                boolean perlValue_ = (boolean) perlValue;
                                if (fixedValue instanceof Boolean) {
                                    boolean fixedValue_ = (boolean) fixedValue;
                                    if (useBytesValue instanceof Boolean) {
                                        boolean useBytesValue_ = (boolean) useBytesValue;
                                        // A new CommonCodeNode is adopted on each specialization
                                        // and written before the volatile state, so readers of
                                        // state see it.
                                        this.common = (GrepFunctions.CommonCodeNode) super.insert(GrepFunctions.createCommon());
                                        // Example: pattern code 1 and text code 1 give 0b10 |
                                        // 0b1000 | 1 = 0b1011.
                                        state = state | (implicitRStringVectorCast0 << 1);
                                        state = state | (implicitRStringVectorCast1 << 3);
                                        this.state = state = state | 0b1;
                                        lock.unlock();
                                        hasLock = false;
                                        return regexp(patternValue, textValue, ignoreCaseValue_, perlValue_, fixedValue_, useBytesValue_, common);
                                    }
                                }
                            }
                        }
                    }
                }
                // Thrown when either vector has no implicit string cast or a flag is not a
                // Boolean.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null, null}, new Object[]{patternValue_, textValue_, ignoreCaseValue, perlValue, fixedValue, useBytesValue});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static GrepFunctions.Gregexpr create() {
            return new GregexprNodeGen();
        }
    }

    /**
     * The pattern must be a plain String. Three arguments are cast, with their codes in separate
     * fields: text to RStringVector in bits 1-2, max distance to RIntVector in bits 3-4, and costs
     * to RDoubleVector in bits 5-6. Bit 0 marks the single aGrep specialization.
     */
    @GeneratedBy(GrepFunctions.AGrep.class)
    public static final class AGrepNodeGen extends GrepFunctions.AGrep {

        /**
         * Example: text code 1, max-distance code 2 and costs code 3 give 1 | (1 << 1) | (2 << 3)
         * | (3 << 5) = 0b1110011, which is 115.
         */
        @CompilerDirectives.CompilationFinal private volatile int state;
        @Node.Child private GrepFunctions.CommonCodeNode common;
        private AGrepNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object patternValue_, Object textValue_, Object ignoreCaseValue, Object valueValue, Object maxDistanceValue_, Object costsValue_, Object fixedValue, Object useBytesValue) {
            int state = this.state;
            if ((state & 0b1) != 0 && patternValue_ instanceof String) {
                String patternValue = (String) patternValue_;
                if (RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, textValue_)) {
                    RStringVector textValue = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, textValue_);
                    if (ignoreCaseValue instanceof Boolean) {
                        boolean ignoreCaseValue_ = (boolean) ignoreCaseValue;
                        if (valueValue instanceof Boolean) {
                            boolean valueValue_ = (boolean) valueValue;
                            // For state 115, (0b1110011 & 0b11000) >>> 3 gives max-distance code
                            // 2.
                            if (RTypesGen.isImplicitRIntVector((state & 0b11000) >>> 3, maxDistanceValue_)) {
                                RIntVector maxDistanceValue = RTypesGen.asImplicitRIntVector((state & 0b11000) >>> 3, maxDistanceValue_);
                                // For state 115, (0b1110011 & 0b1100000) >>> 5 gives costs code 3.
                                if (RTypesGen.isImplicitRDoubleVector((state & 0b1100000) >>> 5, costsValue_)) {
                                    RDoubleVector costsValue = RTypesGen.asImplicitRDoubleVector((state & 0b1100000) >>> 5, costsValue_);
                                    // useBytes is tested before fixed, the reverse of the
                                    // parameter order. Both must still be Booleans, so the order
                                    // does not change which calls pass.
                                    if (useBytesValue instanceof Boolean) {
                                        boolean useBytesValue_ = (boolean) useBytesValue;
                                        if (fixedValue instanceof Boolean) {
                                            boolean fixedValue_ = (boolean) fixedValue;
                                            // Arguments are passed in the order aGrep declares,
                                            // with fixed before useBytes, whatever order they were
                                            // tested in.
                                            return aGrep(patternValue, textValue, ignoreCaseValue_, valueValue_, maxDistanceValue, costsValue, fixedValue_, useBytesValue_, common);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(patternValue_, textValue_, ignoreCaseValue, valueValue, maxDistanceValue_, costsValue_, fixedValue, useBytesValue);
        }

        private Object executeAndSpecialize(Object patternValue_, Object textValue_, Object ignoreCaseValue, Object valueValue, Object maxDistanceValue_, Object costsValue_, Object fixedValue, Object useBytesValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = 0;
            try {
                state = this.state;
                if (patternValue_ instanceof String) {
                    String patternValue = (String) patternValue_;
                    int implicitRStringVectorCast1;
                    if ((implicitRStringVectorCast1 = RTypesGen.specializeImplicitRStringVector(textValue_)) != 0) {
                        RStringVector textValue = RTypesGen.asImplicitRStringVector(implicitRStringVectorCast1, textValue_);
                        if (ignoreCaseValue instanceof Boolean) {
                            boolean ignoreCaseValue_ = (boolean) ignoreCaseValue;
                            if (valueValue instanceof Boolean) {
                                boolean valueValue_ = (boolean) valueValue;
                                int implicitRIntVectorCast4;
                                // A zero code means the max-distance value has no implicit
                                // RIntVector conversion, and the call reaches the exception.
                                if ((implicitRIntVectorCast4 = RTypesGen.specializeImplicitRIntVector(maxDistanceValue_)) != 0) {
                                    RIntVector maxDistanceValue = RTypesGen.asImplicitRIntVector(implicitRIntVectorCast4, maxDistanceValue_);
                                    int implicitRDoubleVectorCast5;
                                    // A zero code for the costs value likewise ends at the
                                    // exception without touching state.
                                    if ((implicitRDoubleVectorCast5 = RTypesGen.specializeImplicitRDoubleVector(costsValue_)) != 0) {
                                        RDoubleVector costsValue = RTypesGen.asImplicitRDoubleVector(implicitRDoubleVectorCast5, costsValue_);
                                        if (useBytesValue instanceof Boolean) {
                                            boolean useBytesValue_ = (boolean) useBytesValue;
                                            if (fixedValue instanceof Boolean) {
                                                boolean fixedValue_ = (boolean) fixedValue;
                                                this.common = (GrepFunctions.CommonCodeNode) super.insert(GrepFunctions.createCommon());
                                                // Three cast codes are merged into their own fields
                                                // and the active bit is added in one store. Codes 1,
                                                // 2 and 3 produce the 115 shown above.
                                                state = state | (implicitRStringVectorCast1 << 1);
                                                state = state | (implicitRIntVectorCast4 << 3);
                                                state = state | (implicitRDoubleVectorCast5 << 5);
                                                this.state = state = state | 0b1;
                                                lock.unlock();
                                                hasLock = false;
                                                return aGrep(patternValue, textValue, ignoreCaseValue_, valueValue_, maxDistanceValue, costsValue, fixedValue_, useBytesValue_, common);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Eight null Node entries, one per argument, with the raw argument objects kept
                // for the error.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null, null, null, null}, new Object[]{patternValue_, textValue_, ignoreCaseValue, valueValue, maxDistanceValue_, costsValue_, fixedValue, useBytesValue});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static GrepFunctions.AGrep create() {
            return new AGrepNodeGen();
        }
    }

    /**
     * Has the same argument tests and bit layout as the agrep node: a String pattern, text cast
     * code in bits 1-2, max distance in 3-4 and costs in 5-6. It calls the aGrep method inherited
     * through its own parent class with a CommonCodeNode child.
     */
    @GeneratedBy(GrepFunctions.AGrepL.class)
    public static final class AGrepLNodeGen extends GrepFunctions.AGrepL {

        @CompilerDirectives.CompilationFinal private volatile int state;
        @Node.Child private GrepFunctions.CommonCodeNode common;
        private AGrepLNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object patternValue_, Object textValue_, Object ignoreCaseValue, Object valueValue, Object maxDistanceValue_, Object costsValue_, Object fixedValue, Object useBytesValue) {
            int state = this.state;
            // Bit 0 must be set and the pattern must be a String before any vector cast is tried.
            if ((state & 0b1) != 0 && patternValue_ instanceof String) {
                String patternValue = (String) patternValue_;
                if (RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, textValue_)) {
                    RStringVector textValue = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, textValue_);
                    if (ignoreCaseValue instanceof Boolean) {
                        boolean ignoreCaseValue_ = (boolean) ignoreCaseValue;
                        if (valueValue instanceof Boolean) {
                            boolean valueValue_ = (boolean) valueValue;
                            if (RTypesGen.isImplicitRIntVector((state & 0b11000) >>> 3, maxDistanceValue_)) {
                                RIntVector maxDistanceValue = RTypesGen.asImplicitRIntVector((state & 0b11000) >>> 3, maxDistanceValue_);
                                if (RTypesGen.isImplicitRDoubleVector((state & 0b1100000) >>> 5, costsValue_)) {
                                    RDoubleVector costsValue = RTypesGen.asImplicitRDoubleVector((state & 0b1100000) >>> 5, costsValue_);
                                    if (useBytesValue instanceof Boolean) {
                                        boolean useBytesValue_ = (boolean) useBytesValue;
                                        if (fixedValue instanceof Boolean) {
                                            boolean fixedValue_ = (boolean) fixedValue;
                                            // aGrep receives typed vectors for text, max distance
                                            // and costs, plus the three remaining flags.
                                            return aGrep(patternValue, textValue, ignoreCaseValue_, valueValue_, maxDistanceValue, costsValue, fixedValue_, useBytesValue_, common);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(patternValue_, textValue_, ignoreCaseValue, valueValue, maxDistanceValue_, costsValue_, fixedValue, useBytesValue);
        }

        private Object executeAndSpecialize(Object patternValue_, Object textValue_, Object ignoreCaseValue, Object valueValue, Object maxDistanceValue_, Object costsValue_, Object fixedValue, Object useBytesValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = 0;
            try {
                state = this.state;
                if (patternValue_ instanceof String) {
                    String patternValue = (String) patternValue_;
                    int implicitRStringVectorCast1;
                    if ((implicitRStringVectorCast1 = RTypesGen.specializeImplicitRStringVector(textValue_)) != 0) {
                        RStringVector textValue = RTypesGen.asImplicitRStringVector(implicitRStringVectorCast1, textValue_);
                        if (ignoreCaseValue instanceof Boolean) {
                            boolean ignoreCaseValue_ = (boolean) ignoreCaseValue;
                            if (valueValue instanceof Boolean) {
                                boolean valueValue_ = (boolean) valueValue;
                                int implicitRIntVectorCast4;
                                if ((implicitRIntVectorCast4 = RTypesGen.specializeImplicitRIntVector(maxDistanceValue_)) != 0) {
                                    RIntVector maxDistanceValue = RTypesGen.asImplicitRIntVector(implicitRIntVectorCast4, maxDistanceValue_);
                                    int implicitRDoubleVectorCast5;
                                    if ((implicitRDoubleVectorCast5 = RTypesGen.specializeImplicitRDoubleVector(costsValue_)) != 0) {
                                        RDoubleVector costsValue = RTypesGen.asImplicitRDoubleVector(implicitRDoubleVectorCast5, costsValue_);
                                        if (useBytesValue instanceof Boolean) {
                                            boolean useBytesValue_ = (boolean) useBytesValue;
                                            if (fixedValue instanceof Boolean) {
                                                boolean fixedValue_ = (boolean) fixedValue;
                                                // The CommonCodeNode is adopted before state is
                                                // published, and it replaces any child from an
                                                // earlier specialization.
                                                this.common = (GrepFunctions.CommonCodeNode) super.insert(GrepFunctions.createCommon());
                                                // Example: text code 2, max-distance code 1 and
                                                // costs code 1 give (2 << 1) | (1 << 3) | (1 << 5) |
                                                // 1 = 0b101101, which is 45.
                                                state = state | (implicitRStringVectorCast1 << 1);
                                                state = state | (implicitRIntVectorCast4 << 3);
                                                state = state | (implicitRDoubleVectorCast5 << 5);
                                                this.state = state = state | 0b1;
                                                lock.unlock();
                                                hasLock = false;
                                                return aGrep(patternValue, textValue, ignoreCaseValue_, valueValue_, maxDistanceValue, costsValue, fixedValue_, useBytesValue_, common);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Thrown when the pattern is not a String or any cast or Boolean test fails.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null, null, null, null}, new Object[]{patternValue_, textValue_, ignoreCaseValue, valueValue, maxDistanceValue_, costsValue_, fixedValue, useBytesValue});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static GrepFunctions.AGrepL create() {
            return new AGrepLNodeGen();
        }
    }

    /**
     * Has two specializations. Bit 0 is the typed split, which uses RStringVector pattern and
     * split plus three Booleans. Bit 1 is the untyped split(Object...) fallback for everything
     * else. The two cast codes sit in bits 2-3 for the pattern and bits 4-5 for the split.
     */
    @GeneratedBy(GrepFunctions.Strsplit.class)
    public static final class StrsplitNodeGen extends GrepFunctions.Strsplit {

        /**
         * Example: typed split with pattern code 1 and split code 2 gives 1 | (1 << 2) | (2 << 4)
         * = 0b100101, which is 37. Adding the fallback later sets bit 1 as well.
         */
        @CompilerDirectives.CompilationFinal private volatile int state;
        /**
         * This helper child is used only by the typed split. The fallback call receives no helper
         * node.
         */
        @Node.Child private GrepFunctions.CommonCodeNode splitCommon;
        private StrsplitNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object pattern, Object split, Object fixedValue, Object perlValue, Object useBytesValue) {
            int state = this.state;
            // The pattern code comes from (state & 0b1100) >>> 2, so for 37 it is 1.
            if ((state & 0b1) != 0 && RTypesGen.isImplicitRStringVector((state & 0b1100) >>> 2, pattern)) {
                RStringVector patternValue = RTypesGen.asImplicitRStringVector((state & 0b1100) >>> 2, pattern);
                // The split code comes from (state & 0b110000) >>> 4, so for 37 it is 2.
                if (RTypesGen.isImplicitRStringVector((state & 0b110000) >>> 4, split)) {
                    RStringVector splitValue = RTypesGen.asImplicitRStringVector((state & 0b110000) >>> 4, split);
                    if (fixedValue instanceof Boolean) {
                        boolean fixedValue_ = (boolean) fixedValue;
                        if (perlValue instanceof Boolean) {
                            boolean perlValue_ = (boolean) perlValue;
                            if (useBytesValue instanceof Boolean) {
                                boolean useBytesValue_ = (boolean) useBytesValue;
                                // The typed split takes priority whenever its bit is set and all
                                // tests pass.
                                return split(patternValue, splitValue, fixedValue_, perlValue_, useBytesValue_, splitCommon);
                            }
                        }
                    }
                }
            }
            // The fallback runs only when its bit is set and fallbackGuard finds arguments the
            // typed split cannot take. It receives the raw objects.
            if ((state & 0b10) != 0 && fallbackGuard(pattern, split, fixedValue, perlValue, useBytesValue)) {
                return split(pattern, split, fixedValue, perlValue, useBytesValue);
            }
            // Reached when neither branch applied, for example when only the typed bit is set and
            // a new cast code is needed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pattern, split, fixedValue, perlValue, useBytesValue);
        }

        /**
         * This method never throws UnsupportedSpecializationException. Arguments that fail the
         * typed tests activate the fallback instead.
         */
        private RList executeAndSpecialize(Object pattern, Object split, Object fixedValue, Object perlValue, Object useBytesValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = 0;
            try {
                state = this.state;
                int implicitRStringVectorCast0;
                if ((implicitRStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(pattern)) != 0) {
                    RStringVector patternValue = RTypesGen.asImplicitRStringVector(implicitRStringVectorCast0, pattern);
                    int implicitRStringVectorCast1;
                    if ((implicitRStringVectorCast1 = RTypesGen.specializeImplicitRStringVector(split)) != 0) {
                        RStringVector splitValue = RTypesGen.asImplicitRStringVector(implicitRStringVectorCast1, split);
                        if (fixedValue instanceof Boolean) {
                            boolean fixedValue_ = (boolean) fixedValue;
                            if (perlValue instanceof Boolean) {
                                boolean perlValue_ = (boolean) perlValue;
                                if (useBytesValue instanceof Boolean) {
                                    boolean useBytesValue_ = (boolean) useBytesValue;
                                    // The helper is adopted only on the typed path. It is written
                                    // before the volatile state store, so a reader that sees bit 0
                                    // also sees it.
                                    this.splitCommon = (GrepFunctions.CommonCodeNode) super.insert(GrepFunctions.createCommon());
                                    // Example: pattern code 1 and split code 2 give 0b100 |
                                    // 0b100000, and with bit 0 the state is 0b100101.
                                    state = state | (implicitRStringVectorCast0 << 2);
                                    state = state | (implicitRStringVectorCast1 << 4);
                                    this.state = state = state | 0b1;
                                    lock.unlock();
                                    hasLock = false;
                                    return split(patternValue, splitValue, fixedValue_, perlValue_, useBytesValue_, splitCommon);
                                }
                            }
                        }
                    }
                }
                // The fallback bit is ORed onto whatever is already set. No cast code is stored,
                // because the fallback works on the untyped arguments.
                this.state = state = state | 0b10;
                lock.unlock();
                hasLock = false;
                return split(pattern, split, fixedValue, perlValue, useBytesValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Both bits set gives POLYMORPHIC: 0b11 & 0b10 is nonzero. A single bit gives MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b11) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (!(((state & 0b11) & (((state & 0b11)) - 1)) == 0)) {
                    return NodeCost.POLYMORPHIC;
                }
                return NodeCost.MONOMORPHIC;
            }
        }

        // The generic split applies only to arguments the typed specialization cannot take.
        private static boolean fallbackGuard(Object pattern, Object split, Object fixedValue, Object perlValue, Object useBytesValue) {
            // The one-argument isImplicitRStringVector accepts any implicit cast, not just a
            // recorded one. So arguments the typed path could take under another cast code yield
            // false here, go to executeAndSpecialize, and have that code added to the typed path.
            // A null flag, by contrast, makes the guard true.
            if (RTypesGen.isImplicitRStringVector(pattern) && RTypesGen.isImplicitRStringVector(split)
                    && fixedValue instanceof Boolean && perlValue instanceof Boolean && useBytesValue instanceof Boolean) {
                return false;
            }
            return true;
        }

        public static GrepFunctions.Strsplit create() {
            return new StrsplitNodeGen();
        }
    }
    /**
     * Has four specializations chosen by the fixed, value and invert flags: bits 0-2 for the three
     * fixed variants and bit 3 for grepUnfixed. Pattern and text are cast to RRawVector, with
     * codes in bits 4-5 and 6-7. The ignoreCase argument is passed through untyped in every case.
     */
    @GeneratedBy(GrepFunctions.GrepRaw.class)
    public static final class GrepRawNodeGen extends GrepFunctions.GrepRaw {

        /**
         * Unlike the other state fields in this factory, this one is not volatile. Its
         * executeAndSpecialize below writes it without taking the node lock.
         */
        @CompilerDirectives.CompilationFinal private int state;
        private GrepRawNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object patternValue_, Object textValue_, Object startValue, Object ignoreCaseValue, Object fixedValue, Object valueValue, Object allValue, Object invertValue) {
            int state = this.state;
            // Any of the four specialization bits enables the fast path. The pattern raw cast code
            // comes from (state & 0b110000) >>> 4.
            if ((state & 0b1111) != 0 && RTypesGen.isImplicitRRawVector((state & 0b110000) >>> 4, patternValue_)) {
                RRawVector patternValue = RTypesGen.asImplicitRRawVector((state & 0b110000) >>> 4, patternValue_);
                if (RTypesGen.isImplicitRRawVector((state & 0b11000000) >>> 6, textValue_)) {
                    RRawVector textValue = RTypesGen.asImplicitRRawVector((state & 0b11000000) >>> 6, textValue_);
                    if (fixedValue instanceof Boolean) {
                        boolean fixedValue_ = (boolean) fixedValue;
                        if (valueValue instanceof Boolean) {
                            boolean valueValue_ = (boolean) valueValue;
                            if (allValue instanceof Boolean) {
                                boolean allValue_ = (boolean) allValue;
                                if (invertValue instanceof Boolean) {
                                    boolean invertValue_ = (boolean) invertValue;
                                    // Only the three fixed variants need an Integer start, so this
                                    // test is made only when one of bits 0-2 is set.
                                    if ((state & 0b111) != 0 && startValue instanceof Integer) {
                                        int startValue_ = (int) startValue;
                                        // When fixed is true, the three guards split the
                                        // value/invert combinations with no overlap: invert false
                                        // goes to grepFixedNoInvert, invert and value go to
                                        // grepFixedInvert, and invert without value goes to
                                        // grepFixedIgnoreInvert.
                                        if ((state & 0b1) != 0 && fixedValue_ && !invertValue_) {
                                            return grepFixedNoInvert(patternValue, textValue, startValue_, ignoreCaseValue, fixedValue_, valueValue_, allValue_, invertValue_);
                                        } else if ((state & 0b10) != 0 && fixedValue_ && valueValue_ && invertValue_) {
                                            return grepFixedInvert(patternValue, textValue, startValue_, ignoreCaseValue, fixedValue_, valueValue_, allValue_, invertValue_);
                                        } else if ((state & 0b100) != 0 && fixedValue_ && invertValue_ && !valueValue_) {
                                            return grepFixedIgnoreInvert(patternValue, textValue, startValue_, ignoreCaseValue, fixedValue_, valueValue_, allValue_, invertValue_);
                                        }
                                    }
                                    // grepUnfixed receives start as the raw object, so a
                                    // non-Integer start is accepted only when fixed is false.
                                    if ((state & 0b1000) != 0 && !fixedValue_) {
                                        return grepUnfixed(patternValue, textValue, startValue, ignoreCaseValue, fixedValue_, valueValue_, allValue_, invertValue_);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached when no active specialization fits, including a fixed call whose start is
            // not an Integer.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(patternValue_, textValue_, startValue, ignoreCaseValue, fixedValue, valueValue, allValue, invertValue);
        }

        /**
         * It applies the same tests in the same order as execute, choosing cast codes afresh. A
         * fixed call with a non-Integer start matches none of the branches and ends at the
         * exception.
         */
        private Object executeAndSpecialize(Object patternValue_, Object textValue_, Object startValue, Object ignoreCaseValue, Object fixedValue, Object valueValue, Object allValue, Object invertValue) {
            int state = this.state;
            int implicitRRawVectorCast0;
            if ((implicitRRawVectorCast0 = RTypesGen.specializeImplicitRRawVector(patternValue_)) != 0) {
                RRawVector patternValue = RTypesGen.asImplicitRRawVector(implicitRRawVectorCast0, patternValue_);
                int implicitRRawVectorCast1;
                if ((implicitRRawVectorCast1 = RTypesGen.specializeImplicitRRawVector(textValue_)) != 0) {
                    RRawVector textValue = RTypesGen.asImplicitRRawVector(implicitRRawVectorCast1, textValue_);
                    if (fixedValue instanceof Boolean) {
                        boolean fixedValue_ = (boolean) fixedValue;
                        if (valueValue instanceof Boolean) {
                            boolean valueValue_ = (boolean) valueValue;
                            if (allValue instanceof Boolean) {
                                boolean allValue_ = (boolean) allValue;
                                if (invertValue instanceof Boolean) {
                                    boolean invertValue_ = (boolean) invertValue;
                                    if (startValue instanceof Integer) {
                                        int startValue_ = (int) startValue;
                                        // Each branch ORs both raw cast codes and its own
                                        // specialization bit into state before calling its method.
                                        if (fixedValue_ && !invertValue_) {
                                            state = state | (implicitRRawVectorCast0 << 4);
                                            state = state | (implicitRRawVectorCast1 << 6);
                                            this.state = state = state | 0b1;
                                            return grepFixedNoInvert(patternValue, textValue, startValue_, ignoreCaseValue, fixedValue_, valueValue_, allValue_, invertValue_);
                                        } else if (fixedValue_ && valueValue_ && invertValue_) {
                                            state = state | (implicitRRawVectorCast0 << 4);
                                            state = state | (implicitRRawVectorCast1 << 6);
                                            this.state = state = state | 0b10;
                                            return grepFixedInvert(patternValue, textValue, startValue_, ignoreCaseValue, fixedValue_, valueValue_, allValue_, invertValue_);
                                        } else if (fixedValue_ && invertValue_ && !valueValue_) {
                                            state = state | (implicitRRawVectorCast0 << 4);
                                            state = state | (implicitRRawVectorCast1 << 6);
                                            this.state = state = state | 0b100;
                                            return grepFixedIgnoreInvert(patternValue, textValue, startValue_, ignoreCaseValue, fixedValue_, valueValue_, allValue_, invertValue_);
                                        }
                                    }
                                    // Reached for unfixed calls whatever the type of start. Fixed
                                    // calls that got here already failed the Integer test.
                                    if (!fixedValue_) {
                                        state = state | (implicitRRawVectorCast0 << 4);
                                        state = state | (implicitRRawVectorCast1 << 6);
                                        this.state = state = state | 0b1000;
                                        return grepUnfixed(patternValue, textValue, startValue, ignoreCaseValue, fixedValue_, valueValue_, allValue_, invertValue_);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Thrown when a raw cast is missing, a flag is not a Boolean, or fixed is true with a
            // non-Integer start.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null, null, null, null}, new Object[]{patternValue_, textValue_, startValue, ignoreCaseValue, fixedValue, valueValue, allValue, invertValue});
        }

        /**
         * With four specialization bits, any two set gives POLYMORPHIC. For example, 0b1001 &
         * 0b1000 = 0b1000 is nonzero, while 0b1000 alone gives MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b1111) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (!((state & 0b1111 & (((state & 0b1111)) - 1)) == 0)) {
                    return NodeCost.POLYMORPHIC;
                }
                return NodeCost.MONOMORPHIC;
            }
        }

        public static GrepFunctions.GrepRaw create() {
            return new GrepRawNodeGen();
        }
    }
}
