/*
 * Converts an LLVM pointer into a java.time value (LocalDate, LocalTime, ZoneId or Instant) by
 * sending it to one of a few cases: an instant pointer, a time-info pointer, or an unsupported
 * value. Each of the four node classes keeps an int of state bits recording which cases it has
 * already seen. execute runs only those cases and otherwise drops to executeAndSpecialize, which
 * builds the case's child nodes, publishes them, sets the bit and runs the case. The date and time
 * nodes use an instant node and a time-zone node as children for instant pointers. prepareForAOT
 * activates every case ahead of time, and an Uncached variant per class rechecks the guards on
 * each call.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignGetMemberPointerNode;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignGetMemberPointerNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.VarHandle;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the four cached node classes, their shared null-check message, and the create and
 * getUncached entry points for each.
 */
@GeneratedBy(LLVMPolyglotAsDateTimeNode.class)
public final class LLVMPolyglotAsDateTimeNodeFactory {

    /**
     * Passed to Objects.requireNonNull whenever a cached child or profile is created, so a null
     * result throws a NullPointerException with this text instead of being stored in a field whose
     * active bit would then promise a usable child.
     */
    private static final String ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE = "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.";

    /**
     * Yields a LocalDate: instant pointers go through instantAsDate with an instant child and a
     * time-zone child, and time-info pointers go through timeInfoAsDate with three member-pointer
     * children, an i32 offset load and a branch profile. Any other value is handed to unsupported.
     */
    @GeneratedBy(LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsDateNode.class)
    public static final class LLVMPolyglotAsDateNodeGen extends LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsDateNode implements GenerateAOT.Provider {

        /**
         * The one shared stateless instance returned by getUncached; it keeps no per-call state,
         * so a single instance serves every caller.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0 marks AOT preparation, bit 1 the instant case, bit 2 the time-info case and bit 3
         * the fallback. Compiled code treats the field as a constant, so execute invalidates
         * compiled code before any path that changes it.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;
        /**
         * Stays null until the instant case is first taken or prepareForAOT runs; resetAOT sets it
         * back to null.
         */
        @Child private LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode instantAsDateInstant;
        @Child private LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode instantAsDateTimeZone;
        /**
         * Holds every child of the time-info case in one node, so publishing this one field makes
         * them all visible together.
         */
        @Child private LLVMPolyglotAsDateTimeNodeFactory.LLVMPolyglotAsDateNodeGen.TimeInfoAsDateData timeInfoAsDateCache;

        private LLVMPolyglotAsDateNodeGen() {
        }

        /**
         * Returns false when the value would match a case whose bit is still clear, so that value
         * reaches executeAndSpecialize instead of unsupported. Example: with state 0b1010 and a
         * time-info pointer, bit 2 is clear and isTimeInfoPointer holds, so the guard returns
         * false and the new case gets added. With both case bits set, execute has already returned
         * for any value matching an active case, so true means the value matches none.
         */
        private boolean fallbackGuard_(int state, LLVMPointer value) {
            if ((state & 0b10) == 0 /* is-not instantAsDateInstant && instantAsDateTimeZone */ && (LLVMPolyglotAsDateTimeNode.isInstantPointer(value))) {
                return false;
            }
            if ((state & 0b100) == 0 /* is-not timeInfoAsDateCache */ && (LLVMPolyglotAsDateTimeNode.isTimeInfoPointer(value))) {
                return false;
            }
            return true;
        }

        /**
         * Tries the active cases in the same order as executeAndSpecialize: instant, then
         * time-info, then fallback. A value passing both pointer checks therefore always takes the
         * instant case. Each child is null-checked because it may not be published yet or may have
         * been cleared by resetAOT; a null child falls through to specialization instead of
         * failing.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public LocalDate execute(LLVMPointer value) throws UnsupportedMessageException {
            int state = stateBits;
            // In the interpreter an AOT-prepared node is reset on its first call, so only the
            // cases real values use stay active; compiled code keeps running the fully prepared
            // state.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(value);
            }
            // One test over bits 1 to 3 skips all case checks for a node that has no active case
            // yet, such as a new node with state 0.
            if ((state & 0b1110) != 0 /* is-active instantAsDateInstant || timeInfoAsDateCache || fallbackGuard__ */) {
                if ((state & 0b10) != 0 /* is-active instantAsDateInstant */) {
                    LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode instantAsDateInstant_ = this.instantAsDateInstant;
                    if (instantAsDateInstant_ != null) {
                        LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode instantAsDateTimeZone_ = this.instantAsDateTimeZone;
                        if (instantAsDateTimeZone_ != null) {
                            if ((LLVMPolyglotAsDateTimeNode.isInstantPointer(value))) {
                                return instantAsDate(value, instantAsDateInstant_, instantAsDateTimeZone_);
                            }
                        }
                    }
                }
                if ((state & 0b100) != 0 /* is-active timeInfoAsDateCache */) {
                    LLVMPolyglotAsDateNodeGen.TimeInfoAsDateData s2_ = this.timeInfoAsDateCache;
                    if (s2_ != null) {
                        if ((LLVMPolyglotAsDateTimeNode.isTimeInfoPointer(value))) {
                            return timeInfoAsDate(value, s2_.getElementPointerYear, s2_.getElementPointerMon, s2_.getElementPointerMday, s2_.loadInt, s2_.exception);
                        }
                    }
                }
                if ((state & 0b1000) != 0 /* is-active fallbackGuard__ */) {
                    if (fallbackGuard_(state, value)) {
                        return unsupported(value);
                    }
                }
            }
            // No active case accepted the value: compiled code built on the current state bits is
            // discarded before the bits are changed in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Applies the guards in the same order as execute, creates only the children of the chosen
         * case, stores them, sets that case's bit and then runs the case. Bits are only ever added
         * here, so each call can widen the node's set of cases but never narrow it.
         */
        private LocalDate executeAndSpecialize(LLVMPointer value) throws UnsupportedMessageException {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                // resetAOT may have cleared every bit, so the local copy is refreshed before new
                // bits are ORed into it; otherwise the stale AOT bits would be written back.
                resetAOT();
                state = stateBits;
            }
            if ((LLVMPolyglotAsDateTimeNode.isInstantPointer(value))) {
                // insert adopts the child into this node's tree before it runs, and the fence
                // after it orders the child's construction writes before the field write, so
                // another thread that reads the field sees a fully built node.
                LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode instantAsDateInstant_ = insert(LLVMPolyglotAsInstantNodeGen.create());
                Objects.requireNonNull(instantAsDateInstant_, ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE);
                VarHandle.storeStoreFence();
                this.instantAsDateInstant = instantAsDateInstant_;
                LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode instantAsDateTimeZone_ = insert(LLVMPolyglotAsTimeZoneNodeGen.create());
                Objects.requireNonNull(instantAsDateTimeZone_, ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE);
                VarHandle.storeStoreFence();
                this.instantAsDateTimeZone = instantAsDateTimeZone_;
                // The bit is set only after both children are stored, so a thread that sees bit 1
                // in execute also finds both fields set, unless resetAOT has cleared them, which
                // the null checks cover.
                this.stateBits = state = state | 0b10 /* add-active instantAsDateInstant */;
                return instantAsDate(value, instantAsDateInstant_, instantAsDateTimeZone_);
            }
            if ((LLVMPolyglotAsDateTimeNode.isTimeInfoPointer(value))) {
                // The children are inserted under the data node, not under this one, so the data
                // node is their parent in the tree.
                LLVMPolyglotAsDateNodeGen.TimeInfoAsDateData s2_ = insert(new LLVMPolyglotAsDateNodeGen.TimeInfoAsDateData());
                LLVMForeignGetMemberPointerNode getElementPointerYearNode__ = s2_.insert(LLVMForeignGetMemberPointerNodeGen.create());
                Objects.requireNonNull(getElementPointerYearNode__, ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE);
                s2_.getElementPointerYear = getElementPointerYearNode__;
                LLVMForeignGetMemberPointerNode getElementPointerMonNode__ = s2_.insert(LLVMForeignGetMemberPointerNodeGen.create());
                Objects.requireNonNull(getElementPointerMonNode__, ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE);
                s2_.getElementPointerMon = getElementPointerMonNode__;
                LLVMForeignGetMemberPointerNode getElementPointerMdayNode__ = s2_.insert(LLVMForeignGetMemberPointerNodeGen.create());
                Objects.requireNonNull(getElementPointerMdayNode__, ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE);
                s2_.getElementPointerMday = getElementPointerMdayNode__;
                LLVMI32LoadNode.LLVMI32OffsetLoadNode loadInt__ = (s2_.loadInt = s2_.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create()));
                BranchProfile exception__ = BranchProfile.create();
                Objects.requireNonNull(exception__, ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE);
                s2_.exception = exception__;
                // A single fence covers all the writes to the data node's fields made above,
                // ordering them before the data node is published.
                VarHandle.storeStoreFence();
                timeInfoAsDateCache = s2_;
                this.stateBits = state = state | 0b100 /* add-active timeInfoAsDateCache */;
                return timeInfoAsDate(value, getElementPointerYearNode__, getElementPointerMonNode__, getElementPointerMdayNode__, loadInt__, exception__);
            }
            // The value matched neither pointer check, so the fallback bit lets later calls with
            // such values return through unsupported without another invalidation.
            this.stateBits = state = state | 0b1000 /* add-active fallbackGuard__ */;
            return unsupported(value);
        }

        /**
         * Activates every case before any value is seen: builds all children, prepares each child
         * subtree in turn, puts the branch profile into its generic state and ends with state
         * 0b1111. It returns at once if bit 0 is already set, so repeated calls do nothing. The
         * assert requires the tree lock whenever the node is adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode instantAsDateInstant__ = insert(LLVMPolyglotAsInstantNodeGen.create());
            Objects.requireNonNull(instantAsDateInstant__, ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE);
            VarHandle.storeStoreFence();
            this.instantAsDateInstant = instantAsDateInstant__;
            LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode instantAsDateTimeZone__ = insert(LLVMPolyglotAsTimeZoneNodeGen.create());
            Objects.requireNonNull(instantAsDateTimeZone__, ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE);
            VarHandle.storeStoreFence();
            this.instantAsDateTimeZone = instantAsDateTimeZone__;
            // Each child is prepared right after being stored, so its own cases are active before
            // this node marks the case active; assertRecursion checks that the preparation does
            // not recurse without bound.
            assert NodeUtil.assertRecursion(this.instantAsDateInstant, 1);
            ((GenerateAOT.Provider) this.instantAsDateInstant).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.instantAsDateTimeZone, 1);
            ((GenerateAOT.Provider) this.instantAsDateTimeZone).prepareForAOT(language, root);
            this.stateBits |= 0b10 /* add-active instantAsDateInstant */;
            LLVMPolyglotAsDateNodeGen.TimeInfoAsDateData s2__ = insert(new LLVMPolyglotAsDateNodeGen.TimeInfoAsDateData());
            LLVMForeignGetMemberPointerNode getElementPointerYearNode_ = s2__.insert(LLVMForeignGetMemberPointerNodeGen.create());
            Objects.requireNonNull(getElementPointerYearNode_, ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE);
            s2__.getElementPointerYear = getElementPointerYearNode_;
            LLVMForeignGetMemberPointerNode getElementPointerMonNode_ = s2__.insert(LLVMForeignGetMemberPointerNodeGen.create());
            Objects.requireNonNull(getElementPointerMonNode_, ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE);
            s2__.getElementPointerMon = getElementPointerMonNode_;
            LLVMForeignGetMemberPointerNode getElementPointerMdayNode_ = s2__.insert(LLVMForeignGetMemberPointerNodeGen.create());
            Objects.requireNonNull(getElementPointerMdayNode_, ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE);
            s2__.getElementPointerMday = getElementPointerMdayNode_;
            s2__.loadInt = s2__.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
            BranchProfile exception_ = BranchProfile.create();
            Objects.requireNonNull(exception_, ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE);
            s2__.exception = exception_;
            // Puts the exception profile into its generic state, because no runtime profiling
            // happens before ahead-of-time compilation.
            s2__.exception.disable();
            VarHandle.storeStoreFence();
            timeInfoAsDateCache = s2__;
            assert NodeUtil.assertRecursion(s2__.getElementPointerYear, 1);
            ((GenerateAOT.Provider) s2__.getElementPointerYear).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s2__.getElementPointerMon, 1);
            ((GenerateAOT.Provider) s2__.getElementPointerMon).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s2__.getElementPointerMday, 1);
            ((GenerateAOT.Provider) s2__.getElementPointerMday).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s2__.loadInt, 1);
            ((GenerateAOT.Provider) s2__.loadInt).prepareForAOT(language, root);
            this.stateBits |= 0b100 /* add-active timeInfoAsDateCache */;
            // The fallback bit is set as well, so prepared code also handles unsupported values
            // without changing state.
            this.stateBits |= 0b1000 /* add-active fallbackGuard__ */;
            // Bit 0 is added last, after every case bit and child is in place.
            int state = this.stateBits;
            state = state | 0b1 /* add-active AOT */;
            this.stateBits = state;
        }

        /**
         * Runs only on an AOT-prepared node. It wipes all bits and children so specialization
         * restarts from an empty node; e.g. state 0b1111 becomes 0, and a following instant
         * pointer then leaves state 0b10.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not AOT */) {
                return;
            }
            this.stateBits = 0;
            this.instantAsDateInstant = null;
            this.instantAsDateTimeZone = null;
            this.timeInfoAsDateCache = null;
        }

        /**
         * Returns a new node with state 0, which specializes on its first execute call.
         */
        @NeverDefault
        public static LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsDateNode create() {
            return new LLVMPolyglotAsDateNodeGen();
        }

        /**
         * Returns the shared instance for callers that run without an adopted node tree.
         */
        @NeverDefault
        public static LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsDateNode getUncached() {
            return UNCACHED;
        }

        /**
         * Rechecks the guards on every call in the same order as the cached node, passing uncached
         * child nodes and the uncached branch profile. The boundary annotation keeps this method
         * out of compiled code, and UnadoptableNode and DenyReplace keep the shared instance from
         * being placed into or replaced within a tree.
         */
        @GeneratedBy(LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsDateNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsDateNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public LocalDate execute(LLVMPointer value) throws UnsupportedMessageException {
                if ((LLVMPolyglotAsDateTimeNode.isInstantPointer(value))) {
                    return instantAsDate(value, LLVMPolyglotAsInstantNodeGen.getUncached(), LLVMPolyglotAsTimeZoneNodeGen.getUncached());
                }
                if ((LLVMPolyglotAsDateTimeNode.isTimeInfoPointer(value))) {
                    return timeInfoAsDate(value, LLVMForeignGetMemberPointerNodeGen.getUncached(), LLVMForeignGetMemberPointerNodeGen.getUncached(), LLVMForeignGetMemberPointerNodeGen.getUncached(), LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached(), BranchProfile.getUncached());
                }
                return unsupported(value);
            }
        }

        /**
         * Holds the time-info case's children so that executeAndSpecialize and prepareForAOT can
         * publish them through one field.
         */
        @GeneratedBy(LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsDateNode.class)
        @DenyReplace
        private static final class TimeInfoAsDateData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * The three member-pointer children are kept apart, one each for the year, month and
             * day-of-month lookups, so each can hold its own cached state.
             */
            @Child LLVMForeignGetMemberPointerNode getElementPointerYear;
            @Child LLVMForeignGetMemberPointerNode getElementPointerMon;
            @Child LLVMForeignGetMemberPointerNode getElementPointerMday;
            @Child LLVMI32LoadNode.LLVMI32OffsetLoadNode loadInt;
            /**
             * Compiled code treats the profile reference as a constant once it is stored.
             */
            @CompilerDirectives.CompilationFinal BranchProfile exception;

            TimeInfoAsDateData() {
            }
        }
    }

    /**
     * Yields a LocalTime, built the same way as the date node but with instantAsTime and
     * timeInfoAsTime, whose time-info children look up the hour, minute and second members. The
     * state bits use the same layout: bit 0 AOT, bit 1 instant, bit 2 time-info, bit 3 fallback.
     */
    @GeneratedBy(LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeNode.class)
    public static final class LLVMPolyglotAsTimeNodeGen extends LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeNode implements GenerateAOT.Provider {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * The same four-bit layout as the date node; changes happen only in the interpreter after
         * compiled code has been invalidated.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;
        @Child private LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode instantAsTimeInstant;
        @Child private LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode instantAsTimeTimeZone;
        @Child private LLVMPolyglotAsDateTimeNodeFactory.LLVMPolyglotAsTimeNodeGen.TimeInfoAsTimeData timeInfoAsTimeCache;

        private LLVMPolyglotAsTimeNodeGen() {
        }

        /**
         * Returns false for a value that would match a case whose bit is still clear, so that
         * value gets specialized instead of treated as unsupported.
         */
        private boolean fallbackGuard_(int state, LLVMPointer value) {
            if ((state & 0b10) == 0 /* is-not instantAsTimeInstant && instantAsTimeTimeZone */ && (LLVMPolyglotAsDateTimeNode.isInstantPointer(value))) {
                return false;
            }
            if ((state & 0b100) == 0 /* is-not timeInfoAsTimeCache */ && (LLVMPolyglotAsDateTimeNode.isTimeInfoPointer(value))) {
                return false;
            }
            return true;
        }

        /**
         * Case order is instant, then time-info, then fallback, matching executeAndSpecialize, so
         * a pointer passing both checks always takes the instant case.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public LocalTime execute(LLVMPointer value) throws UnsupportedMessageException {
            int state = stateBits;
            // A prepared node is reset on its first interpreted call so that only the cases
            // actually used stay active.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(value);
            }
            if ((state & 0b1110) != 0 /* is-active instantAsTimeInstant || timeInfoAsTimeCache || fallbackGuard__ */) {
                if ((state & 0b10) != 0 /* is-active instantAsTimeInstant */) {
                    LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode instantAsTimeInstant_ = this.instantAsTimeInstant;
                    if (instantAsTimeInstant_ != null) {
                        LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode instantAsTimeTimeZone_ = this.instantAsTimeTimeZone;
                        if (instantAsTimeTimeZone_ != null) {
                            if ((LLVMPolyglotAsDateTimeNode.isInstantPointer(value))) {
                                return instantAsTime(value, instantAsTimeInstant_, instantAsTimeTimeZone_);
                            }
                        }
                    }
                }
                if ((state & 0b100) != 0 /* is-active timeInfoAsTimeCache */) {
                    LLVMPolyglotAsTimeNodeGen.TimeInfoAsTimeData s2_ = this.timeInfoAsTimeCache;
                    if (s2_ != null) {
                        if ((LLVMPolyglotAsDateTimeNode.isTimeInfoPointer(value))) {
                            return timeInfoAsTime(value, s2_.getElementPointerHour, s2_.getElementPointerMin, s2_.getElementPointerSec, s2_.loadInt, s2_.exception);
                        }
                    }
                }
                if ((state & 0b1000) != 0 /* is-active fallbackGuard__ */) {
                    if (fallbackGuard_(state, value)) {
                        return unsupported(value);
                    }
                }
            }
            // No active case matched, so compiled code is invalidated before the state bits grow.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Adds exactly one case bit per call and stores that case's children before setting its
         * bit.
         */
        private LocalTime executeAndSpecialize(LLVMPointer value) throws UnsupportedMessageException {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                // State is re-read because resetAOT may have set it to 0.
                resetAOT();
                state = stateBits;
            }
            if ((LLVMPolyglotAsDateTimeNode.isInstantPointer(value))) {
                LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode instantAsTimeInstant_ = insert(LLVMPolyglotAsInstantNodeGen.create());
                Objects.requireNonNull(instantAsTimeInstant_, ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE);
                VarHandle.storeStoreFence();
                this.instantAsTimeInstant = instantAsTimeInstant_;
                LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode instantAsTimeTimeZone_ = insert(LLVMPolyglotAsTimeZoneNodeGen.create());
                Objects.requireNonNull(instantAsTimeTimeZone_, ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE);
                VarHandle.storeStoreFence();
                this.instantAsTimeTimeZone = instantAsTimeTimeZone_;
                // The bit follows both child writes, so execute finds both fields non-null
                // whenever it sees bit 1.
                this.stateBits = state = state | 0b10 /* add-active instantAsTimeInstant */;
                return instantAsTime(value, instantAsTimeInstant_, instantAsTimeTimeZone_);
            }
            if ((LLVMPolyglotAsDateTimeNode.isTimeInfoPointer(value))) {
                // The hour, minute and second lookups get separate children under one data node,
                // which is published by a single write after the fence.
                LLVMPolyglotAsTimeNodeGen.TimeInfoAsTimeData s2_ = insert(new LLVMPolyglotAsTimeNodeGen.TimeInfoAsTimeData());
                LLVMForeignGetMemberPointerNode getElementPointerHourNode__ = s2_.insert(LLVMForeignGetMemberPointerNodeGen.create());
                Objects.requireNonNull(getElementPointerHourNode__, ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE);
                s2_.getElementPointerHour = getElementPointerHourNode__;
                LLVMForeignGetMemberPointerNode getElementPointerMinNode__ = s2_.insert(LLVMForeignGetMemberPointerNodeGen.create());
                Objects.requireNonNull(getElementPointerMinNode__, ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE);
                s2_.getElementPointerMin = getElementPointerMinNode__;
                LLVMForeignGetMemberPointerNode getElementPointerSecNode__ = s2_.insert(LLVMForeignGetMemberPointerNodeGen.create());
                Objects.requireNonNull(getElementPointerSecNode__, ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE);
                s2_.getElementPointerSec = getElementPointerSecNode__;
                LLVMI32LoadNode.LLVMI32OffsetLoadNode loadInt__ = (s2_.loadInt = s2_.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create()));
                BranchProfile exception__ = BranchProfile.create();
                Objects.requireNonNull(exception__, ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE);
                s2_.exception = exception__;
                VarHandle.storeStoreFence();
                timeInfoAsTimeCache = s2_;
                this.stateBits = state = state | 0b100 /* add-active timeInfoAsTimeCache */;
                return timeInfoAsTime(value, getElementPointerHourNode__, getElementPointerMinNode__, getElementPointerSecNode__, loadInt__, exception__);
            }
            // Neither pointer check matched; the fallback bit lets later unsupported values return
            // through unsupported without invalidation.
            this.stateBits = state = state | 0b1000 /* add-active fallbackGuard__ */;
            return unsupported(value);
        }

        /**
         * Builds and prepares every child up front, ending with state 0b1111; a second call
         * returns at once because bit 0 is already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode instantAsTimeInstant__ = insert(LLVMPolyglotAsInstantNodeGen.create());
            Objects.requireNonNull(instantAsTimeInstant__, ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE);
            VarHandle.storeStoreFence();
            this.instantAsTimeInstant = instantAsTimeInstant__;
            LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode instantAsTimeTimeZone__ = insert(LLVMPolyglotAsTimeZoneNodeGen.create());
            Objects.requireNonNull(instantAsTimeTimeZone__, ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE);
            VarHandle.storeStoreFence();
            this.instantAsTimeTimeZone = instantAsTimeTimeZone__;
            assert NodeUtil.assertRecursion(this.instantAsTimeInstant, 1);
            ((GenerateAOT.Provider) this.instantAsTimeInstant).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.instantAsTimeTimeZone, 1);
            ((GenerateAOT.Provider) this.instantAsTimeTimeZone).prepareForAOT(language, root);
            this.stateBits |= 0b10 /* add-active instantAsTimeInstant */;
            LLVMPolyglotAsTimeNodeGen.TimeInfoAsTimeData s2__ = insert(new LLVMPolyglotAsTimeNodeGen.TimeInfoAsTimeData());
            LLVMForeignGetMemberPointerNode getElementPointerHourNode_ = s2__.insert(LLVMForeignGetMemberPointerNodeGen.create());
            Objects.requireNonNull(getElementPointerHourNode_, ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE);
            s2__.getElementPointerHour = getElementPointerHourNode_;
            LLVMForeignGetMemberPointerNode getElementPointerMinNode_ = s2__.insert(LLVMForeignGetMemberPointerNodeGen.create());
            Objects.requireNonNull(getElementPointerMinNode_, ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE);
            s2__.getElementPointerMin = getElementPointerMinNode_;
            LLVMForeignGetMemberPointerNode getElementPointerSecNode_ = s2__.insert(LLVMForeignGetMemberPointerNodeGen.create());
            Objects.requireNonNull(getElementPointerSecNode_, ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE);
            s2__.getElementPointerSec = getElementPointerSecNode_;
            s2__.loadInt = s2__.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
            BranchProfile exception_ = BranchProfile.create();
            Objects.requireNonNull(exception_, ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE);
            s2__.exception = exception_;
            // Puts the exception profile into its generic state, as nothing has been profiled at
            // this point.
            s2__.exception.disable();
            VarHandle.storeStoreFence();
            timeInfoAsTimeCache = s2__;
            assert NodeUtil.assertRecursion(s2__.getElementPointerHour, 1);
            ((GenerateAOT.Provider) s2__.getElementPointerHour).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s2__.getElementPointerMin, 1);
            ((GenerateAOT.Provider) s2__.getElementPointerMin).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s2__.getElementPointerSec, 1);
            ((GenerateAOT.Provider) s2__.getElementPointerSec).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s2__.loadInt, 1);
            ((GenerateAOT.Provider) s2__.loadInt).prepareForAOT(language, root);
            this.stateBits |= 0b100 /* add-active timeInfoAsTimeCache */;
            // Case and fallback bits are set before bit 0, so the AOT mark always comes last.
            this.stateBits |= 0b1000 /* add-active fallbackGuard__ */;
            int state = this.stateBits;
            state = state | 0b1 /* add-active AOT */;
            this.stateBits = state;
        }

        /**
         * Acts only when bit 0 is set, clearing all bits and the three child fields so the next
         * specialization starts from state 0.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not AOT */) {
                return;
            }
            this.stateBits = 0;
            this.instantAsTimeInstant = null;
            this.instantAsTimeTimeZone = null;
            this.timeInfoAsTimeCache = null;
        }

        /**
         * Returns a new node with state 0.
         */
        @NeverDefault
        public static LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeNode create() {
            return new LLVMPolyglotAsTimeNodeGen();
        }

        /**
         * Returns the single shared stateless instance.
         */
        @NeverDefault
        public static LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeNode getUncached() {
            return UNCACHED;
        }

        /**
         * Groups the time-info case's children under one node so a single field write publishes
         * them.
         */
        @GeneratedBy(LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeNode.class)
        @DenyReplace
        private static final class TimeInfoAsTimeData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMForeignGetMemberPointerNode getElementPointerHour;
            @Child LLVMForeignGetMemberPointerNode getElementPointerMin;
            @Child LLVMForeignGetMemberPointerNode getElementPointerSec;
            @Child LLVMI32LoadNode.LLVMI32OffsetLoadNode loadInt;
            /**
             * Compiled code treats the profile reference as a constant.
             */
            @CompilerDirectives.CompilationFinal BranchProfile exception;

            TimeInfoAsTimeData() {
            }
        }

        /**
         * Runs the same guard order as the cached node on each call, using uncached children; it
         * stays out of compiled code and cannot be adopted or replaced.
         */
        @GeneratedBy(LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public LocalTime execute(LLVMPointer value) throws UnsupportedMessageException {
                if ((LLVMPolyglotAsDateTimeNode.isInstantPointer(value))) {
                    return instantAsTime(value, LLVMPolyglotAsInstantNodeGen.getUncached(), LLVMPolyglotAsTimeZoneNodeGen.getUncached());
                }
                if ((LLVMPolyglotAsDateTimeNode.isTimeInfoPointer(value))) {
                    return timeInfoAsTime(value, LLVMForeignGetMemberPointerNodeGen.getUncached(), LLVMForeignGetMemberPointerNodeGen.getUncached(), LLVMForeignGetMemberPointerNodeGen.getUncached(), LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached(), BranchProfile.getUncached());
                }
                return unsupported(value);
            }
        }
    }

    /**
     * Yields a ZoneId: instant pointers go to instantAsZoneId, which needs no child nodes, and
     * anything else goes to unsupported. Bit 0 marks AOT, bit 1 the instant case and bit 2 the
     * fallback.
     */
    @GeneratedBy(LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode.class)
    public static final class LLVMPolyglotAsTimeZoneNodeGen extends LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode implements GenerateAOT.Provider {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Only three bits are in use here, because this node has a single case plus the fallback.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMPolyglotAsTimeZoneNodeGen() {
        }

        /**
         * False only when the instant bit is clear and the value is an instant pointer, so such a
         * value is sent on to specialization.
         */
        private boolean fallbackGuard_(int state, LLVMPointer value) {
            if ((state & 0b10) == 0 /* is-not instantAsTimeZoneId */ && (LLVMPolyglotAsDateTimeNode.isInstantPointer(value))) {
                return false;
            }
            return true;
        }

        /**
         * With no children to load, the instant case needs only its bit and the pointer check; any
         * miss invalidates and specializes.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public ZoneId execute(LLVMPointer value) throws UnsupportedMessageException {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(value);
            }
            // One test over bits 1 and 2 skips both checks until some case has been seen.
            if ((state & 0b110) != 0 /* is-active instantAsTimeZoneId || fallbackGuard__ */) {
                if ((state & 0b10) != 0 /* is-active instantAsTimeZoneId */) {
                    if ((LLVMPolyglotAsDateTimeNode.isInstantPointer(value))) {
                        return instantAsZoneId(value);
                    }
                }
                if ((state & 0b100) != 0 /* is-active fallbackGuard__ */) {
                    if (fallbackGuard_(state, value)) {
                        return unsupported(value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Sets bit 1 for an instant pointer and bit 2 for anything else, then runs that case;
         * there is nothing to build or publish.
         */
        private ZoneId executeAndSpecialize(LLVMPointer value) throws UnsupportedMessageException {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
                state = stateBits;
            }
            // No fence is needed here because no child is published; the bit is the only state.
            if ((LLVMPolyglotAsDateTimeNode.isInstantPointer(value))) {
                this.stateBits = state = state | 0b10 /* add-active instantAsTimeZoneId */;
                return instantAsZoneId(value);
            }
            this.stateBits = state = state | 0b100 /* add-active fallbackGuard__ */;
            return unsupported(value);
        }

        /**
         * Marks the instant case and the fallback active, then bit 0, giving state 0b111; it
         * returns at once if bit 0 is already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            this.stateBits |= 0b10 /* add-active instantAsTimeZoneId */;
            this.stateBits |= 0b100 /* add-active fallbackGuard__ */;
            int state = this.stateBits;
            state = state | 0b1 /* add-active AOT */;
            this.stateBits = state;
        }

        /**
         * Clears the bits only when bit 0 is set; this node has no fields other than the bits to
         * clear.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not AOT */) {
                return;
            }
            this.stateBits = 0;
        }

        /**
         * Returns a new node with state 0.
         */
        @NeverDefault
        public static LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode create() {
            return new LLVMPolyglotAsTimeZoneNodeGen();
        }

        /**
         * Returns the shared instance for use without an adopted tree.
         */
        @NeverDefault
        public static LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode getUncached() {
            return UNCACHED;
        }

        /**
         * Checks the instant pointer on every call and otherwise hands the value to unsupported,
         * outside compiled code.
         */
        @GeneratedBy(LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public ZoneId execute(LLVMPointer value) throws UnsupportedMessageException {
                if ((LLVMPolyglotAsDateTimeNode.isInstantPointer(value))) {
                    return instantAsZoneId(value);
                }
                return unsupported(value);
            }
        }
    }

    /**
     * Yields an Instant: instant pointers go to asInstant with an i64 offset load and a branch
     * profile, and everything else goes to unsupported. Bit 0 marks AOT, bit 1 the instant case
     * and bit 2 the fallback; the date and time nodes create this node as a child.
     */
    @GeneratedBy(LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode.class)
    public static final class LLVMPolyglotAsInstantNodeGen extends LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode implements GenerateAOT.Provider {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Three bits in use: AOT, the instant case and the fallback.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;
        /**
         * Null until the instant case is first taken or prepared; resetAOT sets it back to null.
         */
        @Child private LLVMPolyglotAsDateTimeNodeFactory.LLVMPolyglotAsInstantNodeGen.AsInstantData asInstantCache;

        private LLVMPolyglotAsInstantNodeGen() {
        }

        /**
         * False only for an instant pointer while bit 1 is clear, so that value is specialized
         * rather than rejected.
         */
        private boolean fallbackGuard_(int state, LLVMPointer value) {
            if ((state & 0b10) == 0 /* is-not asInstantCache */ && (LLVMPolyglotAsDateTimeNode.isInstantPointer(value))) {
                return false;
            }
            return true;
        }

        /**
         * The cached data node is null-checked before use because it is published separately from
         * the bit and may be cleared by resetAOT.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public Instant execute(LLVMPointer value) throws UnsupportedMessageException {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(value);
            }
            // Bits 1 and 2 are tested together so a node with no active case goes straight to
            // specialization.
            if ((state & 0b110) != 0 /* is-active asInstantCache || fallbackGuard__ */) {
                if ((state & 0b10) != 0 /* is-active asInstantCache */) {
                    LLVMPolyglotAsInstantNodeGen.AsInstantData s0_ = this.asInstantCache;
                    if (s0_ != null) {
                        if ((LLVMPolyglotAsDateTimeNode.isInstantPointer(value))) {
                            return asInstant(value, s0_.load, s0_.exception);
                        }
                    }
                }
                if ((state & 0b100) != 0 /* is-active fallbackGuard__ */) {
                    if (fallbackGuard_(state, value)) {
                        return unsupported(value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * For an instant pointer this builds the load child and profile, publishes them through
         * one data node and sets bit 1; otherwise it sets bit 2 and calls unsupported.
         */
        private Instant executeAndSpecialize(LLVMPointer value) throws UnsupportedMessageException {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
                state = stateBits;
            }
            if ((LLVMPolyglotAsDateTimeNode.isInstantPointer(value))) {
                LLVMPolyglotAsInstantNodeGen.AsInstantData s0_ = insert(new LLVMPolyglotAsInstantNodeGen.AsInstantData());
                // The load node is inserted under the data node, and the local copy is passed
                // straight to asInstant for this first call.
                LLVMI64LoadNode.LLVMI64OffsetLoadNode load__ = (s0_.load = s0_.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create()));
                BranchProfile exception__ = BranchProfile.create();
                Objects.requireNonNull(exception__, ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE);
                s0_.exception = exception__;
                // The fence orders the data node's field writes before it is published.
                VarHandle.storeStoreFence();
                asInstantCache = s0_;
                this.stateBits = state = state | 0b10 /* add-active asInstantCache */;
                return asInstant(value, load__, exception__);
            }
            // Values that are not instant pointers take the fallback from now on, without further
            // invalidation.
            this.stateBits = state = state | 0b100 /* add-active fallbackGuard__ */;
            return unsupported(value);
        }

        /**
         * Builds the load child and profile ahead of time, prepares the load node's own cases, and
         * then sets bits 1, 2 and 0, giving state 0b111; it returns at once if already prepared.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            LLVMPolyglotAsInstantNodeGen.AsInstantData s0__ = insert(new LLVMPolyglotAsInstantNodeGen.AsInstantData());
            s0__.load = s0__.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create());
            BranchProfile exception_ = BranchProfile.create();
            Objects.requireNonNull(exception_, ERROR_IMMUTABLE_NEVER_DEFAULT_CACHE_RETURNED_DEFAULT_VALUE);
            s0__.exception = exception_;
            // Puts the profile into its generic state, since nothing has been profiled before
            // ahead-of-time compilation.
            s0__.exception.disable();
            VarHandle.storeStoreFence();
            asInstantCache = s0__;
            assert NodeUtil.assertRecursion(s0__.load, 1);
            ((GenerateAOT.Provider) s0__.load).prepareForAOT(language, root);
            this.stateBits |= 0b10 /* add-active asInstantCache */;
            this.stateBits |= 0b100 /* add-active fallbackGuard__ */;
            int state = this.stateBits;
            state = state | 0b1 /* add-active AOT */;
            this.stateBits = state;
        }

        /**
         * Acts only when bit 0 is set, clearing the bits and the cached data node so
         * specialization starts over from state 0.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not AOT */) {
                return;
            }
            this.stateBits = 0;
            this.asInstantCache = null;
        }

        /**
         * Returns a new node with state 0; the date and time nodes call this when they first take
         * their instant case.
         */
        @NeverDefault
        public static LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode create() {
            return new LLVMPolyglotAsInstantNodeGen();
        }

        /**
         * Returns the shared instance that the date and time Uncached classes also use for instant
         * pointers.
         */
        @NeverDefault
        public static LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode getUncached() {
            return UNCACHED;
        }

        /**
         * Holds the instant case's load child and branch profile so one field write publishes
         * both.
         */
        @GeneratedBy(LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode.class)
        @DenyReplace
        private static final class AsInstantData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * The i64 offset load child used by asInstant.
             */
            @Child LLVMI64LoadNode.LLVMI64OffsetLoadNode load;
            @CompilerDirectives.CompilationFinal BranchProfile exception;

            AsInstantData() {
            }
        }

        /**
         * Checks the instant pointer on each call and passes an uncached load node and profile,
         * staying outside compiled code.
         */
        @GeneratedBy(LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public Instant execute(LLVMPointer value) throws UnsupportedMessageException {
                if ((LLVMPolyglotAsDateTimeNode.isInstantPointer(value))) {
                    return asInstant(value, LLVMI64LoadNodeGen.LLVMI64OffsetLoadNodeGen.getUncached(), BranchProfile.getUncached());
                }
                return unsupported(value);
            }
        }
    }
}
