/*
 * Supplies the executable nodes for a group of builtins that subclass SysFunctions, each created
 * only through its static create() and each dispatching to one builtin method such as sysGetEnv,
 * doSysSetEnv, sysChmod, sysUmask or sysGlob. Nodes with arguments keep an int state_ whose bit 0
 * marks their single specialization as active and whose higher bits record implicit-cast codes for
 * vector arguments. execute takes a fast path when the state and argument types match; otherwise
 * it drops to the interpreter and calls executeAndSpecialize, which checks types, updates the
 * state and runs the builtin, or throws UnsupportedSpecializationException. Nodes that also cache
 * a context reference or child nodes make that update under the node lock with a volatile state.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.function.visibility.SetVisibilityNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.SetClassAttributeNode;
import com.oracle.truffle.r.runtime.ffi.BaseRFFI;

import java.util.concurrent.locks.Lock;

/**
 * Holds one final node class per builtin; each has only a private constructor, so instances come
 * solely from that class's static create().
 */
@GeneratedBy(SysFunctions.class)
public final class SysFunctionsFactory {

    @GeneratedBy(SysFunctions.SysGetpid.class)
    public static final class SysGetpidNodeGen extends SysFunctions.SysGetpid {

        private SysGetpidNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // No arguments to check, so every call goes straight to sysGetPid without any state.
            return sysGetPid();
        }

        @Override
        public NodeCost getCost() {
            // Fixed at MONOMORPHIC because there is no uninitialized phase to leave.
            return NodeCost.MONOMORPHIC;
        }

        public static SysFunctions.SysGetpid create() {
            return new SysGetpidNodeGen();
        }
    }

    @GeneratedBy(SysFunctions.SysGetenv.class)
    public static final class SysGetenvNodeGen extends SysFunctions.SysGetenv {

        /**
         * Bit 0 is set once sysGetEnv(RStringVector, String) has been taken; bits 1-2 hold the
         * implicit-cast code reported for the pattern argument. The field is only ever ORed into,
         * never cleared.
         */
        @CompilationFinal private int state_;

        private SysGetenvNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object pattern0Value, Object none0Value) {
            // Reading the field once into a local keeps every test in this call consistent with a
            // single snapshot of the state.
            int state = this.state_;
            // Shifting the masked bits back down recovers the cast code stored by
            // executeAndSpecialize: with code 2 the state becomes 0b101, and (0b101 & 0b110) >>> 1
            // gives 2 again.
            if ((state & 0b1) != 0 /* is-active sysGetEnv(RStringVector, String) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, pattern0Value)) {
                RStringVector pattern0Value_ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, pattern0Value);
                // A pattern that matches with a non-String second argument falls through to
                // re-specialization, which throws since both checks must pass there too.
                if (none0Value instanceof String) {
                    String none0Value_ = (String) none0Value;
                    return sysGetEnv(pattern0Value_, none0Value_);
                }
            }
            // Leaves compiled code and invalidates it, because the state is about to change and
            // code compiled against the old state would no longer match.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pattern0Value, none0Value);
        }

        private Object executeAndSpecialize(Object pattern0Value, Object none0Value) {
            int state = this.state_;
            int pattern0ValueTypes;
            // specializeImplicitRStringVector returns 0 when the value cannot be taken as an
            // RStringVector, so 0 means no case applies and the call ends in the exception below.
            if ((pattern0ValueTypes = RTypesGen.specializeImplicitRStringVector(pattern0Value)) != 0 && none0Value instanceof String) {
                RStringVector pattern0Value_ = RTypesGen.asImplicitRStringVector(pattern0ValueTypes, pattern0Value);
                String none0Value_ = (String) none0Value;
                // Codes are ORed in, so a node that later sees a second kind of pattern keeps the
                // bits of the first as well; the state only grows.
                this.state_ = state = state | pattern0ValueTypes << 1 | 0b1;
                return sysGetEnv(pattern0Value_, none0Value_);
            }
            // One null entry per argument, because the arguments arrive as values rather than from
            // child nodes of this class.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, pattern0Value, none0Value);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            // Reports UNINITIALIZED until the first successful call sets bit 0, MONOMORPHIC from
            // then on.
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static SysFunctions.SysGetenv create() {
            return new SysGetenvNodeGen();
        }
    }

    @GeneratedBy(SysFunctions.SysSetEnv.class)
    public static final class SysSetEnvNodeGen extends SysFunctions.SysSetEnv {

        /**
         * volatile because the state is written under the lock but read without it on the fast
         * path; writing it after the context reference is stored makes that reference visible to
         * any thread that sees bit 0 set.
         */
        @CompilationFinal private volatile int state_;

        /**
         * Null until the first specialization, then filled once from lookupContextReference and
         * reused on every call.
         */
        @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        private SysSetEnvNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object pattern0Value, Object list0Value) {
            int state = this.state_;
            // Bits 1-2 hold the cast code of the pattern and bits 3-4 that of the list. With codes
            // 1 and 2 the state is 0b10011 (19); (19 & 0b110) >>> 1 gives 1 and (19 & 0b11000) >>>
            // 3 gives 2.
            if ((state & 0b1) != 0 /* is-active doSysSetEnv(VirtualFrame, RStringVector, RStringVector, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, pattern0Value)) {
                RStringVector pattern0Value_ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, pattern0Value);
                if (RTypesGen.isImplicitRStringVector((state & 0b11000) >>> 3, list0Value)) {
                    RStringVector list0Value_ = RTypesGen.asImplicitRStringVector((state & 0b11000) >>> 3, list0Value);
                    // No null check is needed: bit 0 is only set after this field has been filled,
                    // so on the fast path the reference is always present.
                    com.oracle.truffle.api.TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                    return doSysSetEnv(frameValue, pattern0Value_, list0Value_, ctxRef__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, pattern0Value, list0Value);
        }

        @SuppressWarnings("static-method")
        private RLogicalVector executeAndSpecialize(VirtualFrame frameValue, Object pattern0Value, Object list0Value) {
            // The node lock serializes specialization so two threads cannot fill the context
            // reference and rewrite the state at the same time.
            Lock lock = getLock();
            // Tracks whether this thread still holds the lock so the finally block releases it
            // exactly once, whether the builtin returns, throws, or no case matches.
            boolean hasLock = true;
            lock.lock();
            try {
                int state = this.state_;
                com.oracle.truffle.api.TruffleLanguage.ContextReference<RContext> ctxRef_ = null;
                int pattern0ValueTypes;
                if ((pattern0ValueTypes = RTypesGen.specializeImplicitRStringVector(pattern0Value)) != 0) {
                    RStringVector pattern0Value_ = RTypesGen.asImplicitRStringVector(pattern0ValueTypes, pattern0Value);
                    int list0ValueTypes;
                    if ((list0ValueTypes = RTypesGen.specializeImplicitRStringVector(list0Value)) != 0) {
                        RStringVector list0Value_ = RTypesGen.asImplicitRStringVector(list0ValueTypes, list0Value);
                        com.oracle.truffle.api.TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        // The reference is looked up only on the first specialization and kept for
                        // all later calls.
                        if (truffleRLanguageContextReference__ == null) {
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = this.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef_ = truffleRLanguageContextReference__;
                        // The state is written only after the reference is stored, which is what
                        // lets the fast path skip the null check.
                        this.state_ = state = state | pattern0ValueTypes << 1 | list0ValueTypes << 3 | 0b1;
                        // The lock is released before doSysSetEnv runs so it is not held during
                        // the builtin's work; clearing hasLock stops finally from unlocking a
                        // second time.
                        lock.unlock();
                        hasLock = false;
                        return doSysSetEnv(frameValue, pattern0Value_, list0Value_, ctxRef_);
                    }
                }
                // Reached when either argument yields cast code 0; the lock is still held here and
                // is released in finally.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, pattern0Value, list0Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static SysFunctions.SysSetEnv create() {
            return new SysSetEnvNodeGen();
        }
    }

    @GeneratedBy(SysFunctions.SysUnSetEnv.class)
    public static final class SysUnSetEnvNodeGen extends SysFunctions.SysUnSetEnv {

        /**
         * Same scheme as the set-env node with one vector argument: bit 0 active, bits 1-2 the
         * pattern's cast code, volatile because it is read outside the lock.
         */
        @CompilationFinal private volatile int state_;

        @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        private SysUnSetEnvNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object pattern0Value) {
            int state = this.state_;
            if ((state & 0b1) != 0 /* is-active doSysUnSetEnv(VirtualFrame, RStringVector, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, pattern0Value)) {
                RStringVector pattern0Value_ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, pattern0Value);
                com.oracle.truffle.api.TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                // Always non-null here, since the reference is stored before bit 0 is published.
                ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                return doSysUnSetEnv(frameValue, pattern0Value_, ctxRef__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, pattern0Value);
        }

        @SuppressWarnings("static-method")
        private RLogicalVector executeAndSpecialize(VirtualFrame frameValue, Object pattern0Value) {
            // Same locking as the set-env node; the lock covers only the reference and state
            // updates, not the builtin call.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = this.state_;
                com.oracle.truffle.api.TruffleLanguage.ContextReference<RContext> ctxRef_ = null;
                int pattern0ValueTypes;
                if ((pattern0ValueTypes = RTypesGen.specializeImplicitRStringVector(pattern0Value)) != 0) {
                    RStringVector pattern0Value_ = RTypesGen.asImplicitRStringVector(pattern0ValueTypes, pattern0Value);
                    com.oracle.truffle.api.TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = this.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef_ = truffleRLanguageContextReference__;
                    // With cast code 3, for example, the state becomes 3 << 1 | 1 = 0b111.
                    this.state_ = state = state | pattern0ValueTypes << 1 | 0b1;
                    lock.unlock();
                    hasLock = false;
                    // hasLock was just cleared, so an exception from doSysUnSetEnv leaves finally
                    // with nothing to release.
                    return doSysUnSetEnv(frameValue, pattern0Value_, ctxRef_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null}, pattern0Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static SysFunctions.SysUnSetEnv create() {
            return new SysUnSetEnvNodeGen();
        }
    }

    @GeneratedBy(SysFunctions.SysSleep.class)
    public static final class SysSleepNodeGen extends SysFunctions.SysSleep {

        /**
         * Only bit 0 is used, since the single Double argument needs no cast code.
         */
        @CompilationFinal private int state_;

        private SysSleepNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object seconds0Value) {
            int state = this.state_;
            // Only a boxed Double passes; any other representation of the seconds argument, an
            // Integer included, reaches executeAndSpecialize and throws there.
            if (state != 0 /* is-active */ && seconds0Value instanceof Double) {
                double seconds0Value_ = (double) seconds0Value;
                return sysSleep(seconds0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(seconds0Value);
        }

        /**
         * No lock here: only the int state changes, and racing threads setting bit 0 leave the
         * same value.
         */
        private Object executeAndSpecialize(Object seconds0Value) {
            int state = this.state_;
            if (seconds0Value instanceof Double) {
                double seconds0Value_ = (double) seconds0Value;
                // Setting bit 0 is all that is needed; later calls with a Double take the fast
                // path.
                this.state_ = state = state | 0b1;
                return sysSleep(seconds0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, seconds0Value);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static SysFunctions.SysSleep create() {
            return new SysSleepNodeGen();
        }
    }

    @GeneratedBy(SysFunctions.SysReadlink.class)
    public static final class SysReadlinkNodeGen extends SysFunctions.SysReadlink {

        /**
         * Bit 0 active, bits 1-2 the cast code of the path argument as an RStringVector.
         */
        @CompilationFinal private int state_;

        private SysReadlinkNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object path0Value) {
            int state = this.state_;
            // A path that does not fit the recorded cast codes sends the call back through
            // executeAndSpecialize, which ORs in its code.
            if ((state & 0b1) != 0 /* is-active sysReadlink(RStringVector) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, path0Value)) {
                RStringVector path0Value_ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, path0Value);
                return sysReadlink(path0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(path0Value);
        }

        private Object executeAndSpecialize(Object path0Value) {
            int state = this.state_;
            int path0ValueTypes;
            if ((path0ValueTypes = RTypesGen.specializeImplicitRStringVector(path0Value)) != 0) {
                RStringVector path0Value_ = RTypesGen.asImplicitRStringVector(path0ValueTypes, path0Value);
                // For example cast code 2 gives 2 << 1 | 1 = 0b101.
                this.state_ = state = state | path0ValueTypes << 1 | 0b1;
                return sysReadlink(path0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, path0Value);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static SysFunctions.SysReadlink create() {
            return new SysReadlinkNodeGen();
        }
    }

    @GeneratedBy(SysFunctions.SysChmod.class)
    public static final class SysChmodNodeGen extends SysFunctions.SysChmod {

        /**
         * Bit 0 active, bits 1-2 the cast code of paths as an RStringVector, bits 3-4 that of
         * modes as an RIntVector; volatile because it is read outside the lock.
         */
        @CompilationFinal private volatile int state_;

        @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        private SysChmodNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object paths0Value, Object modes0Value, Object useUmask0Value) {
            int state = this.state_;
            if ((state & 0b1) != 0 /* is-active sysChmod(RStringVector, RIntVector, boolean, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, paths0Value)) {
                RStringVector paths0Value_ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, paths0Value);
                if (RTypesGen.isImplicitRIntVector((state & 0b11000) >>> 3, modes0Value)) {
                    RIntVector modes0Value_ = RTypesGen.asImplicitRIntVector((state & 0b11000) >>> 3, modes0Value);
                    // useUmask must be a boxed Boolean; anything else falls through to
                    // executeAndSpecialize, which throws for it.
                    if (useUmask0Value instanceof Boolean) {
                        boolean useUmask0Value_ = (boolean) useUmask0Value;
                        com.oracle.truffle.api.TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return sysChmod(paths0Value_, modes0Value_, useUmask0Value_, ctxRef__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(paths0Value, modes0Value, useUmask0Value);
        }

        @SuppressWarnings("static-method")
        private RLogicalVector executeAndSpecialize(Object paths0Value, Object modes0Value, Object useUmask0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = this.state_;
                com.oracle.truffle.api.TruffleLanguage.ContextReference<RContext> ctxRef_ = null;
                int paths0ValueTypes;
                if ((paths0ValueTypes = RTypesGen.specializeImplicitRStringVector(paths0Value)) != 0) {
                    RStringVector paths0Value_ = RTypesGen.asImplicitRStringVector(paths0ValueTypes, paths0Value);
                    int modes0ValueTypes;
                    // specializeImplicitRIntVector plays the same role for modes, with 0 meaning
                    // the value cannot be taken as an RIntVector.
                    if ((modes0ValueTypes = RTypesGen.specializeImplicitRIntVector(modes0Value)) != 0) {
                        RIntVector modes0Value_ = RTypesGen.asImplicitRIntVector(modes0ValueTypes, modes0Value);
                        if (useUmask0Value instanceof Boolean) {
                            boolean useUmask0Value_ = (boolean) useUmask0Value;
                            com.oracle.truffle.api.TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                            if (truffleRLanguageContextReference__ == null) {
                                this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = this.lookupContextReference(TruffleRLanguage.class);
                            }
                            ctxRef_ = truffleRLanguageContextReference__;
                            // E.g. paths code 1 and modes code 1 give 1 << 1 | 1 << 3 | 1 =
                            // 0b1011.
                            this.state_ = state = state | paths0ValueTypes << 1 | modes0ValueTypes << 3 | 0b1;
                            lock.unlock();
                            hasLock = false;
                            return sysChmod(paths0Value_, modes0Value_, useUmask0Value_, ctxRef_);
                        }
                    }
                }
                // Three null entries, one per argument.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, paths0Value, modes0Value, useUmask0Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static SysFunctions.SysChmod create() {
            return new SysChmodNodeGen();
        }
    }

    @GeneratedBy(SysFunctions.SysUmask.class)
    public static final class SysUmaskNodeGen extends SysFunctions.SysUmask {

        /**
         * Only bit 0 is used; the single argument is checked with instanceof Integer.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Holds the three child nodes passed to sysUmask; null until the first call with an
         * Integer.
         */
        @Child private SysUmaskData sysUmask_cache;

        private SysUmaskNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value) {
            int state = this.state_;
            // Both the state bit and a non-null cache are required before the cached children are
            // used.
            if (state != 0 /* is-active */ && arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                SysUmaskData s0_ = this.sysUmask_cache;
                if (s0_ != null) {
                    // The same cached node instances are handed to sysUmask on every call.
                    return sysUmask(frameValue, arg0Value_, s0_.umaskNode_, s0_.setVisibilityNode_, s0_.setClassNode_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, arg0Value);
        }

        private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = this.state_;
                if (arg0Value instanceof Integer) {
                    int arg0Value_ = (int) arg0Value;
                    // insert adopts the holder as a child of this node; its own three children are
                    // then adopted under the holder.
                    SysUmaskData s0_ = super.insert(new SysUmaskData());
                    // insert is protected on Node, so the outer node reaches it on the holder
                    // through insertAccessor.
                    s0_.umaskNode_ = s0_.insertAccessor(BaseRFFI.UmaskNode.create());
                    s0_.setVisibilityNode_ = s0_.insertAccessor(SetVisibilityNode.create());
                    s0_.setClassNode_ = s0_.insertAccessor(SpecialAttributesFunctions.SetClassAttributeNode.create());
                    // The cache is stored before the volatile state bit, so a reader that sees bit
                    // 0 also finds the holder filled.
                    this.sysUmask_cache = s0_;
                    this.state_ = state = state | 0b1;
                    lock.unlock();
                    hasLock = false;
                    // Called with the lock already released, like the other locked nodes.
                    return sysUmask(frameValue, arg0Value_, s0_.umaskNode_, s0_.setVisibilityNode_, s0_.setClassNode_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static SysFunctions.SysUmask create() {
            return new SysUmaskNodeGen();
        }

        @GeneratedBy(SysFunctions.SysUmask.class)
        private static final class SysUmaskData extends Node {

            @Child BaseRFFI.UmaskNode umaskNode_;
            @Child SetVisibilityNode setVisibilityNode_;
            @Child SetClassAttributeNode setClassNode_;

            SysUmaskData() {
            }

            @Override
            public NodeCost getCost() {
                // NONE keeps this holder from counting toward the cost the outer node reports.
                return NodeCost.NONE;
            }

            /**
             * Wraps the protected Node.insert so the outer class can adopt children under this
             * holder.
             */
            private <T extends Node> T insertAccessor(T nodeValue) {
                return super.insert(nodeValue);
            }
        }
    }

    @GeneratedBy(SysFunctions.SysTime.class)
    public static final class SysTimeNodeGen extends SysFunctions.SysTime {

        private SysTimeNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // No arguments, so every call goes straight to sysTime with no state.
            return sysTime();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static SysFunctions.SysTime create() {
            return new SysTimeNodeGen();
        }
    }

    @GeneratedBy(SysFunctions.SysInfo.class)
    public static final class SysInfoNodeGen extends SysFunctions.SysInfo {

        private SysInfoNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            return sysTime();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static SysFunctions.SysInfo create() {
            return new SysInfoNodeGen();
        }
    }

    @GeneratedBy(SysFunctions.SysGlob.class)
    public static final class SysGlobNodeGen extends SysFunctions.SysGlob {

        /**
         * Bit 0 active, bits 1-2 the cast code of paths; dirmark needs no code because it must be
         * a boxed Boolean.
         */
        @CompilationFinal private int state_;

        private SysGlobNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object paths0Value, Object dirmark0Value) {
            int state = this.state_;
            if ((state & 0b1) != 0 /* is-active sysGlob(RStringVector, boolean) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, paths0Value)) {
                RStringVector paths0Value_ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, paths0Value);
                // A non-Boolean dirmark falls through to executeAndSpecialize and throws there.
                if (dirmark0Value instanceof Boolean) {
                    boolean dirmark0Value_ = (boolean) dirmark0Value;
                    return sysGlob(paths0Value_, dirmark0Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(paths0Value, dirmark0Value);
        }

        /**
         * Not locked: only state_ changes here, and no cache or child nodes are installed.
         */
        private Object executeAndSpecialize(Object paths0Value, Object dirmark0Value) {
            int state = this.state_;
            int paths0ValueTypes;
            if ((paths0ValueTypes = RTypesGen.specializeImplicitRStringVector(paths0Value)) != 0 && dirmark0Value instanceof Boolean) {
                RStringVector paths0Value_ = RTypesGen.asImplicitRStringVector(paths0ValueTypes, paths0Value);
                boolean dirmark0Value_ = (boolean) dirmark0Value;
                // For example paths code 1 gives 1 << 1 | 1 = 0b11.
                this.state_ = state = state | paths0ValueTypes << 1 | 0b1;
                return sysGlob(paths0Value_, dirmark0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, paths0Value, dirmark0Value);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static SysFunctions.SysGlob create() {
            return new SysGlobNodeGen();
        }
    }

    @GeneratedBy(SysFunctions.SysSetFileTime.class)
    public static final class SysSetFileTimeNodeGen extends SysFunctions.SysSetFileTime {

        /**
         * volatile and updated under the lock like the other nodes that cache a context reference;
         * only bit 0 is used, since both arguments are matched by plain instanceof checks.
         */
        @CompilationFinal private volatile int state_;

        @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        private SysSetFileTimeNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object path0Value, Object time0Value) {
            int state = this.state_;
            // path must be a single String and time a boxed Integer; vectors of either do not
            // match this node.
            if (state != 0 /* is-active */ && path0Value instanceof String) {
                String path0Value_ = (String) path0Value;
                if (time0Value instanceof Integer) {
                    int time0Value_ = (int) time0Value;
                    com.oracle.truffle.api.TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                    return sysSetFileTime(path0Value_, time0Value_, ctxRef__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(path0Value, time0Value);
        }

        @SuppressWarnings("static-method")
        private byte executeAndSpecialize(Object path0Value, Object time0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = this.state_;
                com.oracle.truffle.api.TruffleLanguage.ContextReference<RContext> ctxRef_ = null;
                if (path0Value instanceof String) {
                    String path0Value_ = (String) path0Value;
                    if (time0Value instanceof Integer) {
                        int time0Value_ = (int) time0Value;
                        com.oracle.truffle.api.TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        if (truffleRLanguageContextReference__ == null) {
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = this.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef_ = truffleRLanguageContextReference__;
                        // Set after the reference is stored, so the fast path can read the
                        // reference without a null check.
                        this.state_ = state = state | 0b1;
                        // Lock released before the builtin runs, as in the other locked nodes,
                        // with hasLock cleared so finally skips the unlock.
                        lock.unlock();
                        hasLock = false;
                        return sysSetFileTime(path0Value_, time0Value_, ctxRef_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, path0Value, time0Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            // state == 0 means no call has succeeded yet.
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static SysFunctions.SysSetFileTime create() {
            return new SysSetFileTimeNodeGen();
        }
    }
}
