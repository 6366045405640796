/*
 * Wraps seven R locale and text-domain builtins in nodes that pick a path from recorded state. The
 * two argument-free nodes call their builtin directly and keep no state. The others hold an int of
 * state bits: execute uses the fast path once a bit is set and the arguments match. Otherwise it
 * invalidates compiled code, and executeAndSpecialize checks the types, records them and calls the
 * builtin, or throws UnsupportedSpecializationException. Three nodes also store, beside the active
 * bit, the code of the implicit conversion that turns their first argument into an RStringVector.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;

/**
 * One nested node class per builtin, each created only through its static create method.
 */
@GeneratedBy(LocaleFunctions.class)
public final class LocaleFunctionsFactory {

    /**
     * Node for getLocale with an int argument; the call goes to a static method of GetLocale, so
     * no instance state beyond the bit is used.
     */
    @GeneratedBy(LocaleFunctions.GetLocale.class)
    public static final class GetLocaleNodeGen extends LocaleFunctions.GetLocale {

        /**
         * Zero means no call has succeeded yet; the single bit 0b1 marks the int specialization.
         * Unlike the Load node, this field is neither volatile nor guarded by a lock.
         */
        @CompilationFinal private int stateBits;

        private GetLocaleNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value) {
            int stateBits_ = this.stateBits;
            // A set bit alone is not enough; a non-Integer argument still leaves the fast path.
            if (stateBits_ != 0 /* is-active getLocale(int) */ && arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                return LocaleFunctions.GetLocale.getLocale(arg0Value_);
            }
            // Invalidating before the state changes keeps compiled code from running with a stale
            // stateBits value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        private Object executeAndSpecialize(Object arg0Value) {
            int stateBits_ = this.stateBits;
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                // The bit is recorded before the call, so a call that throws still leaves the node
                // specialized.
                this.stateBits = stateBits_ = stateBits_ | 0b1 /* add-active getLocale(int) */;
                return LocaleFunctions.GetLocale.getLocale(arg0Value_);
            }
            // Thrown for any non-Integer argument, including on later calls after the bit is set.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
        }

        @Override
        public NodeCost getCost() {
            int stateBits_ = this.stateBits;
            if (stateBits_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LocaleFunctions.GetLocale create() {
            return new GetLocaleNodeGen();
        }
    }

    /**
     * Node for setLocale with an int and a String; both must match for the fast path and for
     * specialization.
     */
    @GeneratedBy(LocaleFunctions.SetLocale.class)
    public static final class SetLocaleNodeGen extends LocaleFunctions.SetLocale {

        @CompilationFinal private int stateBits;

        private SetLocaleNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int stateBits_ = this.stateBits;
            if (stateBits_ != 0 /* is-active setLocale(int, String) */ && arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                if (arg1Value instanceof String) {
                    String arg1Value_ = (String) arg1Value;
                    return setLocale(arg0Value_, arg1Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
            int stateBits_ = this.stateBits;
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                if (arg1Value instanceof String) {
                    String arg1Value_ = (String) arg1Value;
                    this.stateBits = stateBits_ = stateBits_ | 0b1 /* add-active setLocale(int, String) */;
                    return setLocale(arg0Value_, arg1Value_);
                }
            }
            // Reached when either argument has the wrong type; both values go into the exception.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
        }

        @Override
        public NodeCost getCost() {
            int stateBits_ = this.stateBits;
            if (stateBits_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LocaleFunctions.SetLocale create() {
            return new SetLocaleNodeGen();
        }
    }

    /**
     * No arguments and no state: execute always calls localeconv, so the node reports MONOMORPHIC
     * from the start.
     */
    @GeneratedBy(LocaleFunctions.LocaleConv.class)
    public static final class LocaleConvNodeGen extends LocaleFunctions.LocaleConv {

        private LocaleConvNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            return localeconv();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LocaleFunctions.LocaleConv create() {
            return new LocaleConvNodeGen();
        }
    }

    /**
     * Same shape as LocaleConvNodeGen, delegating to l10nInfo.
     */
    @GeneratedBy(LocaleFunctions.L10nInfo.class)
    public static final class L10nInfoNodeGen extends LocaleFunctions.L10nInfo {

        private L10nInfoNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            return l10nInfo();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LocaleFunctions.L10nInfo create() {
            return new L10nInfoNodeGen();
        }
    }

    /**
     * Node whose one argument may be any value that converts implicitly to an RStringVector; bit
     * 0b1 marks the specialization active and bits 0b110 hold the conversion code.
     */
    @GeneratedBy(LocaleFunctions.Enc2Native.class)
    public static final class Enc2NativeNodeGen extends LocaleFunctions.Enc2Native {

        @CompilationFinal private int stateBits;

        private Enc2NativeNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value) {
            int state_0 = this.stateBits;
            // The stored code, shifted down by one, limits the fast path to values of the kind
            // already recorded; a value of another convertible kind goes back through
            // executeAndSpecialize.
            if ((state_0 & 0b1) != 0 /* is-state_0 enc2Native(RStringVector) */ && RTypesGen.isImplicitRStringVector((state_0 & 0b110) >>> 1, arg0Value)) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state_0 & 0b110) >>> 1, arg0Value);
                return this.enc2Native(arg0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        private Object executeAndSpecialize(Object arg0Value) {
            int state_0 = this.stateBits;
            int arg0CacheType;
            // specializeImplicitRStringVector returns 0 when no conversion applies, which leads to
            // the exception.
            if ((arg0CacheType = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(arg0CacheType, arg0Value);
                // For a code of 2 the state becomes 0b1 | 2 << 1 = 0b101, and execute reads (0b101
                // & 0b110) >>> 1 = 2 back.
                this.stateBits = state_0 = state_0 | arg0CacheType << 1 | 0b1 /* add-state_0 enc2Native(RStringVector) */;
                return this.enc2Native(arg0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.stateBits;
            // Only the low bit decides the cost; the conversion code bits are ignored here.
            if ((state_0 & 0b1) == 0 /* is-not-active */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LocaleFunctions.Enc2Native create() {
            return new Enc2NativeNodeGen();
        }
    }

    @GeneratedBy(LocaleFunctions.Enc2Utf8.class)
    public static final class Enc2Utf8NodeGen extends LocaleFunctions.Enc2Utf8 {

        /**
         * Same layout as in Enc2NativeNodeGen: bit 0b1 marks the node active and bits 0b110 hold
         * the conversion code.
         */
        @CompilationFinal private int stateBits;

        private Enc2Utf8NodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value) {
            int state_0 = this.stateBits;
            if ((state_0 & 0b1) != 0 /* is-state_0 enc2Native(RStringVector) */ && RTypesGen.isImplicitRStringVector((state_0 & 0b110) >>> 1, arg0Value)) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state_0 & 0b110) >>> 1, arg0Value);
                return this.enc2Native(arg0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        private Object executeAndSpecialize(Object arg0Value) {
            int state_0 = this.stateBits;
            int arg0CacheType;
            if ((arg0CacheType = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(arg0CacheType, arg0Value);
                this.stateBits = state_0 = state_0 | arg0CacheType << 1 | 0b1 /* add-state_0 enc2Native(RStringVector) */;
                return this.enc2Native(arg0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.stateBits;
            if ((state_0 & 0b1) == 0 /* is-not-active */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LocaleFunctions.Enc2Utf8 create() {
            return new Enc2Utf8NodeGen();
        }
    }

    /**
     * Node for bindtextdomain whose first argument converts to an RStringVector and whose second
     * is passed on as any Object without a type check.
     */
    @GeneratedBy(LocaleFunctions.BindTextDomain.class)
    public static final class BindTextDomainNodeGen extends LocaleFunctions.BindTextDomain {

        @CompilationFinal private int stateBits;

        private BindTextDomainNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int state_0 = this.stateBits;
            // Only the first argument selects the path; the second never causes respecialization.
            if ((state_0 & 0b1) != 0 /* is-state_0 bindtextdomain(RStringVector, Object) */ && RTypesGen.isImplicitRStringVector((state_0 & 0b110) >>> 1, arg0Value)) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state_0 & 0b110) >>> 1, arg0Value);
                return this.bindtextdomain(arg0Value_, arg1Value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Declared to return RNull, the result type of bindtextdomain as called here.
         */
        private RNull executeAndSpecialize(Object arg0Value, Object arg1Value) {
            int state_0 = this.stateBits;
            int arg0CacheType;
            if ((arg0CacheType = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(arg0CacheType, arg0Value);
                this.stateBits = state_0 = state_0 | arg0CacheType << 1 | 0b1 /* add-state_0 bindtextdomain(RStringVector, Object) */;
                return this.bindtextdomain(arg0Value_, arg1Value);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.stateBits;
            if ((state_0 & 0b1) == 0 /* is-not-active */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LocaleFunctions.BindTextDomain create() {
            return new BindTextDomainNodeGen();
        }
    }

}
