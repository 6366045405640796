/*
 * Turns an LLVMPointer into a java.time value (LocalDate, LocalTime, ZoneId or Instant) through
 * four self-specializing node classes. Each class keeps a bit mask of the cases it has seen. The
 * date and time nodes try three cases in order: an instant case when isInstantPointer accepts the
 * pointer, then a time-info case when isTimeInfoPointer does, and otherwise unsupported. Their
 * instant case owns a child instant node and a child time-zone node from this file, and the
 * instant node in turn owns an I64 offset load node. Each class has a fast execute, a slow
 * executeAndSpecialize that installs children and adds bits, a prepareForAOT that installs every
 * case in advance and sets bit 0, and a shared Uncached variant that re-tests the pointer on each
 * call.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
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

@GeneratedBy(LLVMPolyglotAsDateTimeNode.class)
public final class LLVMPolyglotAsDateTimeNodeFactory {

    /**
     * Message for the NullPointerException that Objects.requireNonNull throws when a freshly
     * created child node or profile is null. Every cache slot here must be non-null, because the
     * fast path reads null as "not yet installed".
     */
    private static final String NEVER_DEFAULT_MESSAGE = "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.";

    /**
     * Cached LocalDate converter. In stateBits, bit 0 means prepared ahead of time, 0b10 the
     * instant case, 0b100 the time-info case and 0b1000 the unsupported case. Bits are only ever
     * OR-ed in, and only resetAOT clears them, all together.
     */
    @GeneratedBy(LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsDateNode.class)
    public static final class LLVMPolyglotAsDateNodeGen extends LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsDateNode implements GenerateAOT.Provider {

        /**
         * Single instance handed out by getUncached. It declares no fields, so every caller can
         * share it without sharing per-call state.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Read once at the start of each execute. It is compilation-final, so compiled code folds
         * it as a constant, and every write to it happens in executeAndSpecialize or
         * prepareForAOT, never on the compiled fast path.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Children of the instant case. They are stored before bit 0b10 is published, and the fast
         * path still checks both for null, so a thread that sees the bit before the fields falls
         * to the slow path instead of failing.
         */
        @Node.Child private LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode instantNode_;
        @Node.Child private LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode timeZoneNode_;
        /**
         * Holds all children of the time-info case in one node, so that a single fence and a
         * single field store publish them together.
         */
        @Node.Child private LLVMPolyglotAsDateNodeGen.TimeInfoAsDateData timeInfoData_;

        private LLVMPolyglotAsDateNodeGen() {
        }

        /**
         * Tells whether the unsupported case may take the pointer. It returns false when a case
         * that is not yet active would accept the pointer, so that case gets installed instead.
         * Example: with state 0b1000 and a pointer that isTimeInfoPointer accepts, bit 0b100 is
         * clear and the test hits, so the result is false and execute falls through to
         * executeAndSpecialize, which adds 0b100. Active cases need no check here, because execute
         * has already tried them.
         */
        private boolean fallbackGuard(int state, LLVMPointer arg0Value) {
            if ((state & 0b10) == 0) {
                if (LLVMPolyglotAsDateTimeNode.isInstantPointer(arg0Value)) {
                    return false;
                }
            }
            if ((state & 0b100) == 0) {
                if (LLVMPolyglotAsDateTimeNode.isTimeInfoPointer(arg0Value)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Fast path. It tries the active cases in the fixed order instant, time-info, unsupported.
         * Each case needs its state bit, non-null cached children and its pointer test. If none
         * matches, compiled code is invalidated and the slow path decides.
         */
        @Override
        public LocalDate execute(LLVMPointer arg0Value) throws UnsupportedMessageException {
            int state = stateBits;
            // A prepared node (bit 0) sends interpreted calls straight to executeAndSpecialize,
            // which drops the prepared state and respecializes on real inputs. Compiled code keeps
            // running on the prepared state.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(arg0Value);
            }
            // 0b1110 masks the three case bits. On a fresh node none is set, so the block is
            // skipped and execution goes straight to specialization.
            if ((state & 0b1110) != 0) {
                LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode instantNode__ = this.instantNode_;
                LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode timeZoneNode__ = this.timeZoneNode_;
                if ((state & 0b10) != 0 /* is-active instantAsDate(LLVMPointer, LLVMPolyglotAsInstantNode, LLVMPolyglotAsTimeZoneNode) */ && instantNode__ != null && timeZoneNode__ != null && LLVMPolyglotAsDateTimeNode.isInstantPointer(arg0Value)) {
                    return instantAsDate(arg0Value, instantNode__, timeZoneNode__);
                }
                LLVMPolyglotAsDateNodeGen.TimeInfoAsDateData timeInfoData__ = this.timeInfoData_;
                // The time-info case receives the year, month and day-of-month member-pointer
                // nodes, the shared 32-bit offset load node and the exception profile, all from
                // one holder.
                if ((state & 0b100) != 0 /* is-active timeInfoAsDate(LLVMPointer, LLVMForeignGetMemberPointerNode, LLVMForeignGetMemberPointerNode, LLVMForeignGetMemberPointerNode, LLVMI32OffsetLoadNode, BranchProfile) */ && timeInfoData__ != null && LLVMPolyglotAsDateTimeNode.isTimeInfoPointer(arg0Value)) {
                    return timeInfoAsDate(arg0Value, timeInfoData__.getElementPointerYear_, timeInfoData__.getElementPointerMon_, timeInfoData__.getElementPointerMday_, timeInfoData__.loadInt_, timeInfoData__.exception_);
                }
                // Unsupported is reached only after the earlier cases failed, and only if
                // fallbackGuard confirms that no inactive case would accept the pointer.
                if ((state & 0b1000) != 0 /* is-active unsupported(LLVMPointer) */ && fallbackGuard(state, arg0Value)) {
                    return unsupported(arg0Value);
                }
            }
            // No active case fits: compiled code that assumed the current stateBits is discarded
            // before the mask is changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Slow path, run in the interpreter. It picks the first case whose pointer test accepts
         * the input, installs that case's children, adds its bit and runs it. Bits accumulate: a
         * node that has seen both pointer kinds ends with 0b110, and the fast path then serves
         * both.
         */
        private LocalDate executeAndSpecialize(LLVMPointer arg0Value) throws UnsupportedMessageException {
            int state = stateBits;
            // A prepared node is reset first, so its all-bits mask and eagerly built children give
            // way to a mask built only from inputs actually seen.
            if ((state & 0b1) != 0) {
                resetAOT();
                state = stateBits;
            }
            if (LLVMPolyglotAsDateTimeNode.isInstantPointer(arg0Value)) {
                // insert adopts the new child into this node's tree before the reference is stored
                // in a field.
                LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode instantNode__ = super.insert(LLVMPolyglotAsInstantNodeGen.create());
                Objects.requireNonNull(instantNode__, NEVER_DEFAULT_MESSAGE);
                // Fence so the child's construction becomes visible before the field that
                // publishes it. Readers in execute then see either null or a complete node.
                VarHandle.storeStoreFence();
                this.instantNode_ = instantNode__;
                LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode timeZoneNode__ = super.insert(LLVMPolyglotAsTimeZoneNodeGen.create());
                Objects.requireNonNull(timeZoneNode__, NEVER_DEFAULT_MESSAGE);
                VarHandle.storeStoreFence();
                this.timeZoneNode_ = timeZoneNode__;
                // The case bit is written only after both children are stored, and the case runs
                // with the local references just created.
                state |= 0b10;
                stateBits = state;
                return instantAsDate(arg0Value, instantNode__, timeZoneNode__);
            }
            if (LLVMPolyglotAsDateTimeNode.isTimeInfoPointer(arg0Value)) {
                // The holder is adopted first, and each child is inserted into the holder rather
                // than into this node, which makes the holder their parent.
                LLVMPolyglotAsDateNodeGen.TimeInfoAsDateData timeInfoData__ = super.insert(new LLVMPolyglotAsDateNodeGen.TimeInfoAsDateData());
                LLVMForeignGetMemberPointerNode getElementPointerYear__ = timeInfoData__.insert(LLVMForeignGetMemberPointerNodeGen.create());
                Objects.requireNonNull(getElementPointerYear__, NEVER_DEFAULT_MESSAGE);
                timeInfoData__.getElementPointerYear_ = getElementPointerYear__;
                LLVMForeignGetMemberPointerNode getElementPointerMon__ = timeInfoData__.insert(LLVMForeignGetMemberPointerNodeGen.create());
                Objects.requireNonNull(getElementPointerMon__, NEVER_DEFAULT_MESSAGE);
                timeInfoData__.getElementPointerMon_ = getElementPointerMon__;
                LLVMForeignGetMemberPointerNode getElementPointerMday__ = timeInfoData__.insert(LLVMForeignGetMemberPointerNodeGen.create());
                Objects.requireNonNull(getElementPointerMday__, NEVER_DEFAULT_MESSAGE);
                timeInfoData__.getElementPointerMday_ = getElementPointerMday__;
                LLVMI32LoadNode.LLVMI32OffsetLoadNode loadInt__ = timeInfoData__.loadInt_ = timeInfoData__.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                BranchProfile exception__ = BranchProfile.create();
                Objects.requireNonNull(exception__, NEVER_DEFAULT_MESSAGE);
                timeInfoData__.exception_ = exception__;
                // One fence covers all five holder fields before the holder becomes reachable
                // through timeInfoData_.
                VarHandle.storeStoreFence();
                this.timeInfoData_ = timeInfoData__;
                state |= 0b100;
                stateBits = state;
                return timeInfoAsDate(arg0Value, getElementPointerYear__, getElementPointerMon__, getElementPointerMday__, loadInt__, exception__);
            }
            // Neither pointer test accepted the input, so the unsupported case becomes active and
            // handles it.
            state |= 0b1000;
            stateBits = state;
            return unsupported(arg0Value);
        }

        /**
         * Installs every case in advance, with no input value. It builds each child and prepares
         * it recursively, then sets all case bits and finally bit 0. When the node is adoptable
         * the tree lock must be held, and a node already prepared is left alone.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((stateBits & 1) != 0) {
                return;
            }
            LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode instantNode__ = super.insert(LLVMPolyglotAsInstantNodeGen.create());
            Objects.requireNonNull(instantNode__, NEVER_DEFAULT_MESSAGE);
            VarHandle.storeStoreFence();
            this.instantNode_ = instantNode__;
            LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode timeZoneNode__ = super.insert(LLVMPolyglotAsTimeZoneNodeGen.create());
            Objects.requireNonNull(timeZoneNode__, NEVER_DEFAULT_MESSAGE);
            VarHandle.storeStoreFence();
            this.timeZoneNode_ = timeZoneNode__;
            assert NodeUtil.assertRecursion(instantNode__, 1);
            ((GenerateAOT.Provider) instantNode__).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(timeZoneNode__, 1);
            ((GenerateAOT.Provider) timeZoneNode__).prepareForAOT(language, root);
            // The instant case bit is added only after both of its children have been prepared.
            stateBits |= 0b10;
            LLVMPolyglotAsDateNodeGen.TimeInfoAsDateData timeInfoData__ = super.insert(new LLVMPolyglotAsDateNodeGen.TimeInfoAsDateData());
            LLVMForeignGetMemberPointerNode getElementPointerYear__ = timeInfoData__.insert(LLVMForeignGetMemberPointerNodeGen.create());
            Objects.requireNonNull(getElementPointerYear__, NEVER_DEFAULT_MESSAGE);
            timeInfoData__.getElementPointerYear_ = getElementPointerYear__;
            LLVMForeignGetMemberPointerNode getElementPointerMon__ = timeInfoData__.insert(LLVMForeignGetMemberPointerNodeGen.create());
            Objects.requireNonNull(getElementPointerMon__, NEVER_DEFAULT_MESSAGE);
            timeInfoData__.getElementPointerMon_ = getElementPointerMon__;
            LLVMForeignGetMemberPointerNode getElementPointerMday__ = timeInfoData__.insert(LLVMForeignGetMemberPointerNodeGen.create());
            Objects.requireNonNull(getElementPointerMday__, NEVER_DEFAULT_MESSAGE);
            timeInfoData__.getElementPointerMday_ = getElementPointerMday__;
            LLVMI32LoadNode.LLVMI32OffsetLoadNode loadInt__ = timeInfoData__.loadInt_ = timeInfoData__.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
            BranchProfile exception__ = BranchProfile.create();
            Objects.requireNonNull(exception__, NEVER_DEFAULT_MESSAGE);
            timeInfoData__.exception_ = exception__;
            // The profile is disabled, so taking the exception branch in prepared code does not
            // force invalidation.
            timeInfoData__.exception_.disable();
            VarHandle.storeStoreFence();
            this.timeInfoData_ = timeInfoData__;
            assert NodeUtil.assertRecursion(getElementPointerYear__, 1);
            ((GenerateAOT.Provider) getElementPointerYear__).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(getElementPointerMon__, 1);
            ((GenerateAOT.Provider) getElementPointerMon__).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(getElementPointerMday__, 1);
            ((GenerateAOT.Provider) getElementPointerMday__).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(loadInt__, 1);
            ((GenerateAOT.Provider) loadInt__).prepareForAOT(language, root);
            // The remaining case bits are set, and bit 0 comes last, so the mask reads 0b1111 only
            // once every child is in place.
            stateBits |= 0b100;
            stateBits |= 0b1000;
            int state = stateBits;
            state |= 0b1;
            stateBits = state;
        }

        /**
         * Undoes prepareForAOT: it clears every bit and drops every child, so specialization
         * starts from an empty node. A node without bit 0 is left untouched, which keeps state
         * built from real inputs.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            stateBits = 0;
            instantNode_ = null;
            timeZoneNode_ = null;
            timeInfoData_ = null;
        }

        /**
         * Returns a new cached node with stateBits 0, whose first execute always goes to
         * executeAndSpecialize.
         */
        @NeverDefault
        public static LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsDateNode create() {
            return new LLVMPolyglotAsDateNodeGen();
        }

        @NeverDefault
        public static LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsDateNode getUncached() {
            return UNCACHED;
        }

        /**
         * Holder for the time-info case. DenyReplace stops it from being replaced in the tree, and
         * the compilation-final profile field lets compiled code read the profile as a constant.
         */
        @GeneratedBy(LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsDateNode.class)
        @DenyReplace
        private static final class TimeInfoAsDateData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMForeignGetMemberPointerNode getElementPointerYear_;
            @Node.Child LLVMForeignGetMemberPointerNode getElementPointerMon_;
            @Node.Child LLVMForeignGetMemberPointerNode getElementPointerMday_;
            @Node.Child LLVMI32LoadNode.LLVMI32OffsetLoadNode loadInt_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            TimeInfoAsDateData() {
            }
        }

        /**
         * Variant for callers without an adopted node. It applies the same pointer tests in the
         * same order on every call and passes uncached helpers and an uncached profile, so it
         * never specializes or stores anything.
         */
        @GeneratedBy(LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsDateNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsDateNode implements UnadoptableNode {

            /**
             * TruffleBoundary makes compiled callers invoke this as an ordinary call rather than
             * inlining its body.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public LocalDate execute(LLVMPointer arg0Value) throws UnsupportedMessageException {
                // Instant is tested before time-info, so a pointer that both tests accept is
                // converted as an instant, the same choice the cached node makes.
                if (LLVMPolyglotAsDateTimeNode.isInstantPointer(arg0Value)) {
                    return instantAsDate(arg0Value, LLVMPolyglotAsInstantNodeGen.getUncached(), LLVMPolyglotAsTimeZoneNodeGen.getUncached());
                } else if (LLVMPolyglotAsDateTimeNode.isTimeInfoPointer(arg0Value)) {
                    return timeInfoAsDate(arg0Value, LLVMForeignGetMemberPointerNodeGen.getUncached(), LLVMForeignGetMemberPointerNodeGen.getUncached(), LLVMForeignGetMemberPointerNodeGen.getUncached(), LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached(), BranchProfile.getUncached());
                } else {
                    return unsupported(arg0Value);
                }
            }

        }
    }

    /**
     * LocalTime counterpart of the date node, with the same bit layout and flow. Its time-info
     * case reads hour, minute and second members instead of year, month and day.
     */
    @GeneratedBy(LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeNode.class)
    public static final class LLVMPolyglotAsTimeNodeGen extends LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeNode implements GenerateAOT.Provider {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Same layout as in the date node: bit 0 prepared, 0b10 instant, 0b100 time-info, 0b1000
         * unsupported. It is changed only off the compiled fast path.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        @Node.Child private LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode instantNode_;
        @Node.Child private LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode timeZoneNode_;
        /**
         * Hour, minute and second member nodes, the load node and the profile, published as one
         * unit through this holder.
         */
        @Node.Child private LLVMPolyglotAsTimeNodeGen.TimeInfoAsTimeData timeInfoData_;

        private LLVMPolyglotAsTimeNodeGen() {
        }

        /**
         * False when an inactive case would accept the pointer, so execute specializes instead of
         * rejecting. For example, state 0b100 with an instant pointer returns false, and the slow
         * path then adds 0b10.
         */
        private boolean fallbackGuard(int state, LLVMPointer arg0Value) {
            if ((state & 0b10) == 0) {
                if (LLVMPolyglotAsDateTimeNode.isInstantPointer(arg0Value)) {
                    return false;
                }
            }
            if ((state & 0b100) == 0) {
                if (LLVMPolyglotAsDateTimeNode.isTimeInfoPointer(arg0Value)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Fast path, in the order instant, time-info, unsupported. Each case needs its bit, its
         * children and its pointer test, and any miss invalidates and respecializes.
         */
        @Override
        public LocalTime execute(LLVMPointer arg0Value) throws UnsupportedMessageException {
            int state = stateBits;
            // Interpreted calls on a prepared node go to the slow path, which resets the prepared
            // state before choosing a case.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(arg0Value);
            }
            if ((state & 0b1110) != 0) {
                LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode instantNode__ = this.instantNode_;
                LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode timeZoneNode__ = this.timeZoneNode_;
                if ((state & 0b10) != 0 /* is-active instantAsTime(LLVMPointer, LLVMPolyglotAsInstantNode, LLVMPolyglotAsTimeZoneNode) */ && instantNode__ != null && timeZoneNode__ != null && LLVMPolyglotAsDateTimeNode.isInstantPointer(arg0Value)) {
                    return instantAsTime(arg0Value, instantNode__, timeZoneNode__);
                }
                LLVMPolyglotAsTimeNodeGen.TimeInfoAsTimeData timeInfoData__ = this.timeInfoData_;
                // Passes the hour, minute and second member-pointer nodes together with the shared
                // load node and profile to timeInfoAsTime.
                if ((state & 0b100) != 0 /* is-active timeInfoAsTime(LLVMPointer, LLVMForeignGetMemberPointerNode, LLVMForeignGetMemberPointerNode, LLVMForeignGetMemberPointerNode, LLVMI32OffsetLoadNode, BranchProfile) */ && timeInfoData__ != null && LLVMPolyglotAsDateTimeNode.isTimeInfoPointer(arg0Value)) {
                    return timeInfoAsTime(arg0Value, timeInfoData__.getElementPointerHour_, timeInfoData__.getElementPointerMin_, timeInfoData__.getElementPointerSec_, timeInfoData__.loadInt_, timeInfoData__.exception_);
                }
                if ((state & 0b1000) != 0 /* is-active unsupported(LLVMPointer) */ && fallbackGuard(state, arg0Value)) {
                    return unsupported(arg0Value);
                }
            }
            // Invalidate before executeAndSpecialize writes the compilation-final mask.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Chooses the first case whose pointer test accepts the input, installs its children, ORs
         * in its bit and runs it. Unsupported is taken only when both tests reject the pointer.
         */
        private LocalTime executeAndSpecialize(LLVMPointer arg0Value) throws UnsupportedMessageException {
            int state = stateBits;
            if ((state & 0b1) != 0) {
                resetAOT();
                state = stateBits;
            }
            if (LLVMPolyglotAsDateTimeNode.isInstantPointer(arg0Value)) {
                // The instant and time-zone children are the cached nodes defined later in this
                // file.
                LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode instantNode__ = super.insert(LLVMPolyglotAsInstantNodeGen.create());
                Objects.requireNonNull(instantNode__, NEVER_DEFAULT_MESSAGE);
                VarHandle.storeStoreFence();
                this.instantNode_ = instantNode__;
                LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode timeZoneNode__ = super.insert(LLVMPolyglotAsTimeZoneNodeGen.create());
                Objects.requireNonNull(timeZoneNode__, NEVER_DEFAULT_MESSAGE);
                VarHandle.storeStoreFence();
                this.timeZoneNode_ = timeZoneNode__;
                state |= 0b10;
                stateBits = state;
                return instantAsTime(arg0Value, instantNode__, timeZoneNode__);
            }
            if (LLVMPolyglotAsDateTimeNode.isTimeInfoPointer(arg0Value)) {
                // Fresh holder adopted by this node. Its five fields are filled before the fence
                // and before timeInfoData_ exposes it.
                LLVMPolyglotAsTimeNodeGen.TimeInfoAsTimeData timeInfoData__ = super.insert(new LLVMPolyglotAsTimeNodeGen.TimeInfoAsTimeData());
                LLVMForeignGetMemberPointerNode getElementPointerHour__ = timeInfoData__.insert(LLVMForeignGetMemberPointerNodeGen.create());
                Objects.requireNonNull(getElementPointerHour__, NEVER_DEFAULT_MESSAGE);
                timeInfoData__.getElementPointerHour_ = getElementPointerHour__;
                LLVMForeignGetMemberPointerNode getElementPointerMin__ = timeInfoData__.insert(LLVMForeignGetMemberPointerNodeGen.create());
                Objects.requireNonNull(getElementPointerMin__, NEVER_DEFAULT_MESSAGE);
                timeInfoData__.getElementPointerMin_ = getElementPointerMin__;
                LLVMForeignGetMemberPointerNode getElementPointerSec__ = timeInfoData__.insert(LLVMForeignGetMemberPointerNodeGen.create());
                Objects.requireNonNull(getElementPointerSec__, NEVER_DEFAULT_MESSAGE);
                timeInfoData__.getElementPointerSec_ = getElementPointerSec__;
                LLVMI32LoadNode.LLVMI32OffsetLoadNode loadInt__ = timeInfoData__.loadInt_ = timeInfoData__.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                BranchProfile exception__ = BranchProfile.create();
                Objects.requireNonNull(exception__, NEVER_DEFAULT_MESSAGE);
                timeInfoData__.exception_ = exception__;
                // Single fence so every holder field is visible before the holder itself.
                VarHandle.storeStoreFence();
                this.timeInfoData_ = timeInfoData__;
                state |= 0b100;
                stateBits = state;
                return timeInfoAsTime(arg0Value, getElementPointerHour__, getElementPointerMin__, getElementPointerSec__, loadInt__, exception__);
            }
            state |= 0b1000;
            stateBits = state;
            return unsupported(arg0Value);
        }

        /**
         * Eager preparation: every child is created and prepared, then the case bits are set and
         * bit 0 last. It returns early if already prepared and needs the tree lock when the node
         * is adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((stateBits & 1) != 0) {
                return;
            }
            LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode instantNode__ = super.insert(LLVMPolyglotAsInstantNodeGen.create());
            Objects.requireNonNull(instantNode__, NEVER_DEFAULT_MESSAGE);
            VarHandle.storeStoreFence();
            this.instantNode_ = instantNode__;
            LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode timeZoneNode__ = super.insert(LLVMPolyglotAsTimeZoneNodeGen.create());
            Objects.requireNonNull(timeZoneNode__, NEVER_DEFAULT_MESSAGE);
            VarHandle.storeStoreFence();
            this.timeZoneNode_ = timeZoneNode__;
            assert NodeUtil.assertRecursion(instantNode__, 1);
            ((GenerateAOT.Provider) instantNode__).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(timeZoneNode__, 1);
            ((GenerateAOT.Provider) timeZoneNode__).prepareForAOT(language, root);
            stateBits |= 0b10;
            LLVMPolyglotAsTimeNodeGen.TimeInfoAsTimeData timeInfoData__ = super.insert(new LLVMPolyglotAsTimeNodeGen.TimeInfoAsTimeData());
            LLVMForeignGetMemberPointerNode getElementPointerHour__ = timeInfoData__.insert(LLVMForeignGetMemberPointerNodeGen.create());
            Objects.requireNonNull(getElementPointerHour__, NEVER_DEFAULT_MESSAGE);
            timeInfoData__.getElementPointerHour_ = getElementPointerHour__;
            LLVMForeignGetMemberPointerNode getElementPointerMin__ = timeInfoData__.insert(LLVMForeignGetMemberPointerNodeGen.create());
            Objects.requireNonNull(getElementPointerMin__, NEVER_DEFAULT_MESSAGE);
            timeInfoData__.getElementPointerMin_ = getElementPointerMin__;
            LLVMForeignGetMemberPointerNode getElementPointerSec__ = timeInfoData__.insert(LLVMForeignGetMemberPointerNodeGen.create());
            Objects.requireNonNull(getElementPointerSec__, NEVER_DEFAULT_MESSAGE);
            timeInfoData__.getElementPointerSec_ = getElementPointerSec__;
            LLVMI32LoadNode.LLVMI32OffsetLoadNode loadInt__ = timeInfoData__.loadInt_ = timeInfoData__.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
            BranchProfile exception__ = BranchProfile.create();
            Objects.requireNonNull(exception__, NEVER_DEFAULT_MESSAGE);
            timeInfoData__.exception_ = exception__;
            // Disabled profile, so the exception branch in prepared code runs without
            // invalidation.
            timeInfoData__.exception_.disable();
            VarHandle.storeStoreFence();
            this.timeInfoData_ = timeInfoData__;
            assert NodeUtil.assertRecursion(getElementPointerHour__, 1);
            ((GenerateAOT.Provider) getElementPointerHour__).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(getElementPointerMin__, 1);
            ((GenerateAOT.Provider) getElementPointerMin__).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(getElementPointerSec__, 1);
            ((GenerateAOT.Provider) getElementPointerSec__).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(loadInt__, 1);
            ((GenerateAOT.Provider) loadInt__).prepareForAOT(language, root);
            // The mask reaches 0b1111 only after every child has been prepared.
            stateBits |= 0b100;
            stateBits |= 0b1000;
            int state = stateBits;
            state |= 0b1;
            stateBits = state;
        }

        /**
         * Clears the mask and all three child fields, but only when bit 0 is set, so a node
         * specialized on real inputs keeps its cases.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            stateBits = 0;
            instantNode_ = null;
            timeZoneNode_ = null;
            timeInfoData_ = null;
        }

        @NeverDefault
        public static LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeNode create() {
            return new LLVMPolyglotAsTimeNodeGen();
        }

        @NeverDefault
        public static LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeNode getUncached() {
            return UNCACHED;
        }

        /**
         * Holder node for the time-info children; DenyReplace keeps it fixed in the tree.
         */
        @GeneratedBy(LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeNode.class)
        @DenyReplace
        private static final class TimeInfoAsTimeData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMForeignGetMemberPointerNode getElementPointerHour_;
            @Node.Child LLVMForeignGetMemberPointerNode getElementPointerMin_;
            @Node.Child LLVMForeignGetMemberPointerNode getElementPointerSec_;
            @Node.Child LLVMI32LoadNode.LLVMI32OffsetLoadNode loadInt_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            TimeInfoAsTimeData() {
            }
        }

        /**
         * Uncached LocalTime converter. It re-tests the pointer on every call and uses uncached
         * helpers, so it holds no state.
         */
        @GeneratedBy(LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public LocalTime execute(LLVMPointer arg0Value) throws UnsupportedMessageException {
                // Same test order as the cached node: an instant pointer wins even if
                // isTimeInfoPointer would also accept it.
                if (LLVMPolyglotAsDateTimeNode.isInstantPointer(arg0Value)) {
                    return instantAsTime(arg0Value, LLVMPolyglotAsInstantNodeGen.getUncached(), LLVMPolyglotAsTimeZoneNodeGen.getUncached());
                } else if (LLVMPolyglotAsDateTimeNode.isTimeInfoPointer(arg0Value)) {
                    return timeInfoAsTime(arg0Value, LLVMForeignGetMemberPointerNodeGen.getUncached(), LLVMForeignGetMemberPointerNodeGen.getUncached(), LLVMForeignGetMemberPointerNodeGen.getUncached(),
                                    LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached(), BranchProfile.getUncached());
                } else {
                    return unsupported(arg0Value);
                }
            }

        }
    }

    /**
     * ZoneId converter with only two cases: 0b10 for pointers isInstantPointer accepts, handled by
     * instantAsZoneId with no children, and 0b100 for everything else. Bit 0 again marks
     * preparation ahead of time.
     */
    @GeneratedBy(LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode.class)
    public static final class LLVMPolyglotAsTimeZoneNodeGen extends LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode implements GenerateAOT.Provider {

        private static final Uncached UNCACHED = new Uncached();

        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMPolyglotAsTimeZoneNodeGen() {
        }

        /**
         * Only the instant case can be inactive and still match, so only its test is checked. For
         * state 0b100 with an instant pointer this returns false.
         */
        private boolean fallbackGuard(int state, LLVMPointer arg0Value) {
            if ((state & 0b10) == 0) {
                if (LLVMPolyglotAsDateTimeNode.isInstantPointer(arg0Value)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public ZoneId execute(LLVMPointer arg0Value) throws UnsupportedMessageException {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(arg0Value);
            }
            // 0b110 masks the two case bits; a fresh node skips the block and specializes.
            if ((state & 0b110) != 0) {
                if ((state & 0b10) != 0 /* is-active instantAsZoneId(LLVMPointer) */ && LLVMPolyglotAsDateTimeNode.isInstantPointer(arg0Value)) {
                    return instantAsZoneId(arg0Value);
                }
                if ((state & 0b100) != 0 /* is-active unsupported(LLVMPointer) */ && fallbackGuard(state, arg0Value)) {
                    return unsupported(arg0Value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        private ZoneId executeAndSpecialize(LLVMPointer arg0Value) throws UnsupportedMessageException {
            int state = stateBits;
            if ((state & 0b1) != 0) {
                resetAOT();
                state = stateBits;
            }
            // This case has no children, so specializing it is only a bit update followed by the
            // call.
            if (LLVMPolyglotAsDateTimeNode.isInstantPointer(arg0Value)) {
                state |= 0b10;
                stateBits = state;
                return instantAsZoneId(arg0Value);
            }
            // Any pointer the instant test rejects goes to unsupported.
            state |= 0b100;
            stateBits = state;
            return unsupported(arg0Value);
        }

        /**
         * Nothing to build: both case bits are set, then bit 0, giving 0b111. The lock assertion
         * and the early return work as in the other nodes.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((stateBits & 1) != 0) {
                return;
            }
            stateBits |= 0b10;
            stateBits |= 0b100;
            int state = stateBits;
            state |= 0b1;
            stateBits = state;
        }

        /**
         * With no children, reset only clears the mask, and only for a prepared node.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            stateBits = 0;
        }

        @NeverDefault
        public static LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode create() {
            return new LLVMPolyglotAsTimeZoneNodeGen();
        }

        @NeverDefault
        public static LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached zone converter: the instant test on each call, otherwise unsupported.
         */
        @GeneratedBy(LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public ZoneId execute(LLVMPointer arg0Value) throws UnsupportedMessageException {
                if (LLVMPolyglotAsDateTimeNode.isInstantPointer(arg0Value)) {
                    return instantAsZoneId(arg0Value);
                } else {
                    return unsupported(arg0Value);
                }
            }

        }
    }

    /**
     * Instant converter. Bit 0b10 is the instant case, whose holder keeps an I64 offset load node
     * and an exception profile. Bit 0b100 is unsupported, and bit 0 marks preparation.
     */
    @GeneratedBy(LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode.class)
    public static final class LLVMPolyglotAsInstantNodeGen extends LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode implements GenerateAOT.Provider {

        private static final Uncached UNCACHED = new Uncached();

        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Holder for the instant case's load node and profile, published through a single fence.
         */
        @Node.Child private LLVMPolyglotAsInstantNodeGen.AsInstantData asInstantData_;

        private LLVMPolyglotAsInstantNodeGen() {
        }

        /**
         * Returns false when the instant case is inactive but the pointer passes isInstantPointer,
         * so execute specializes rather than rejecting.
         */
        private boolean fallbackGuard(int state, LLVMPointer arg0Value) {
            if ((state & 0b10) == 0) {
                if (LLVMPolyglotAsDateTimeNode.isInstantPointer(arg0Value)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public Instant execute(LLVMPointer arg0Value) throws UnsupportedMessageException {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(arg0Value);
            }
            // 0b110 masks the two case bits; the instant case also needs a non-null holder before
            // it is used.
            if ((state & 0b110) != 0) {
                LLVMPolyglotAsInstantNodeGen.AsInstantData asInstantData__ = this.asInstantData_;
                if ((state & 0b10) != 0 /* is-active asInstant(LLVMPointer, LLVMI64OffsetLoadNode, BranchProfile) */ && asInstantData__ != null && LLVMPolyglotAsDateTimeNode.isInstantPointer(arg0Value)) {
                    return asInstant(arg0Value, asInstantData__.load_, asInstantData__.exception_);
                }
                if ((state & 0b100) != 0 /* is-active unsupported(LLVMPointer) */ && fallbackGuard(state, arg0Value)) {
                    return unsupported(arg0Value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Installs the holder and adds 0b10 when the pointer is an instant pointer. Otherwise it
         * adds 0b100 and reports the pointer as unsupported.
         */
        private Instant executeAndSpecialize(LLVMPointer arg0Value) throws UnsupportedMessageException {
            int state = stateBits;
            if ((state & 0b1) != 0) {
                resetAOT();
                state = stateBits;
            }
            if (LLVMPolyglotAsDateTimeNode.isInstantPointer(arg0Value)) {
                LLVMPolyglotAsInstantNodeGen.AsInstantData asInstantData__ = super.insert(new LLVMPolyglotAsInstantNodeGen.AsInstantData());
                // The load child is inserted into the holder, which makes the holder its parent,
                // and is also kept in a local for the immediate call.
                LLVMI64LoadNode.LLVMI64OffsetLoadNode load__ = asInstantData__.load_ = asInstantData__.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create());
                BranchProfile exception__ = BranchProfile.create();
                Objects.requireNonNull(exception__, NEVER_DEFAULT_MESSAGE);
                asInstantData__.exception_ = exception__;
                // Fence so the holder's fields are visible before asInstantData_ publishes it.
                VarHandle.storeStoreFence();
                this.asInstantData_ = asInstantData__;
                state |= 0b10;
                stateBits = state;
                return asInstant(arg0Value, load__, exception__);
            }
            state |= 0b100;
            stateBits = state;
            return unsupported(arg0Value);
        }

        /**
         * Builds the holder, disables its profile, prepares the load node, then sets 0b10, 0b100
         * and finally bit 0. It needs the tree lock when the node is adoptable and does nothing if
         * already prepared.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((stateBits & 1) != 0) {
                return;
            }
            LLVMPolyglotAsInstantNodeGen.AsInstantData asInstantData__ = super.insert(new LLVMPolyglotAsInstantNodeGen.AsInstantData());
            LLVMI64LoadNode.LLVMI64OffsetLoadNode load__ = asInstantData__.load_ = asInstantData__.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create());
            BranchProfile exception__ = BranchProfile.create();
            Objects.requireNonNull(exception__, NEVER_DEFAULT_MESSAGE);
            asInstantData__.exception_ = exception__;
            // Disabled, so the exception branch in prepared code runs without invalidation.
            asInstantData__.exception_.disable();
            VarHandle.storeStoreFence();
            this.asInstantData_ = asInstantData__;
            assert NodeUtil.assertRecursion(load__, 1);
            ((GenerateAOT.Provider) load__).prepareForAOT(language, root);
            stateBits |= 0b10;
            stateBits |= 0b100;
            int state = stateBits;
            state |= 0b1;
            stateBits = state;
        }

        /**
         * Drops the holder and clears the mask when the node was prepared, so the next call
         * specializes from scratch.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            stateBits = 0;
            asInstantData_ = null;
        }

        @NeverDefault
        public static LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode create() {
            return new LLVMPolyglotAsInstantNodeGen();
        }

        @NeverDefault
        public static LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode getUncached() {
            return UNCACHED;
        }

        /**
         * Holder node for the load child and the compilation-final profile of the instant case.
         */
        @GeneratedBy(LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode.class)
        @DenyReplace
        private static final class AsInstantData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMI64LoadNode.LLVMI64OffsetLoadNode load_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            AsInstantData() {
            }
        }

        /**
         * Uncached instant converter: it checks isInstantPointer on each call and passes an
         * uncached load node and an uncached profile.
         */
        @GeneratedBy(LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public Instant execute(LLVMPointer arg0Value) throws UnsupportedMessageException {
                // An instant pointer is read through the uncached I64 offset load; any other
                // pointer goes to unsupported.
                if (LLVMPolyglotAsDateTimeNode.isInstantPointer(arg0Value)) {
                    return asInstant(arg0Value, LLVMI64LoadNodeGen.LLVMI64OffsetLoadNodeGen.getUncached(), BranchProfile.getUncached());
                } else {
                    return unsupported(arg0Value);
                }
            }

        }
    }
}
