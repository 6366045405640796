/*
 * Evaluates a child format node and handles two kinds of result. nil goes to write(Nil). A value
 * that the inlined RubyStringLibrary accepts as a Ruby string goes to the static
 * WriteMIMEStringNode.write, together with this node's length and a cached
 * TruffleString.GetInternalByteArrayNode. execute tries only the paths already active in state_0_
 * and otherwise falls back to executeAndSpecialize, which selects a path, adds its bit and
 * performs the write. The string path's cached node and library state live in one Write1Data child
 * installed by compare-and-set, and any other value raises UnsupportedSpecializationException.
 */
package org.renvitia.core.format.write.bytes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

import org.renvitia.core.format.FormatNode;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.library.RubyStringLibrary;

@GeneratedBy(WriteMIMEStringNode.class)
public final class WriteMIMEStringNodeGen extends WriteMIMEStringNode {

    /**
     * Bits 0 to 5 of Write1Data.write1_state_0_ carry the inlined library's state, so that state
     * lives in the cache node rather than in this node.
     */
    private static final InlineSupport.StateField WRITE1_WRITE_MI_ME_STRING_NODE_WRITE1_STATE_0_UPDATER = InlineSupport.StateField.create(Write1Data.lookup_(), "write1_state_0_");
    /**
     * Gives executeAndSpecialize a volatile read of write1_cache and an atomic compareAndSet to
     * install a new cache.
     */
    static final InlineSupport.ReferenceField<Write1Data> WRITE1_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "write1_cache", Write1Data.class);
    private static final RubyStringLibrary INLINED_WRITE1_LIB_STRING_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, WRITE1_WRITE_MI_ME_STRING_NODE_WRITE1_STATE_0_UPDATER.subUpdater(0, 6)));

    @Child private FormatNode value_;
    /**
     * Bit 0 marks the nil path as active and bit 1 the string path; bits are only added, never
     * cleared.
     */
    @CompilationFinal private int state_0_;
    /**
     * Stays null until the string path is first chosen.
     */
    @Child @UnsafeAccessedField private Write1Data write1_cache;

    private WriteMIMEStringNodeGen(int length, FormatNode value) {
        super(length);
        this.value_ = value;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object value__ = this.value_.execute(frameValue);
        if (state_0 != 0) {
            // nil is tested before the string path, so a nil value never reaches the string
            // library.
            if ((state_0 & 0b1) != 0 /* is-active write(Nil) */ && RubyTypes.isNil(value__)) {
                Nil valueCasted = RubyTypes.asNil(value__);
                return write(valueCasted);
            }
            if ((state_0 & 0b10) != 0 /* is-active write(VirtualFrame, Object, Node, int, RubyStringLibrary, TruffleString.GetInternalByteArrayNode) */) {
                Write1Data s1_ = this.write1_cache;
                if (s1_ != null) {
                    Node isRubyStringNode__ = (s1_);
                    if (INLINED_WRITE1_LIB_STRING_.isRubyString(isRubyStringNode__, value__)) {
                        // length is read from the node's field on each call and passed to write as
                        // a plain int.
                        int boundLength__ = (this.length);
                        return WriteMIMEStringNode.write(frameValue, value__, isRubyStringNode__, boundLength__, INLINED_WRITE1_LIB_STRING_, s1_.byteArrayNode_);
                    }
                }
            }
        }
        // No active path accepted the value, so compiled code is invalidated before
        // respecializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, value__);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object value) {
        int state_0 = state_0_;
        // nil is checked first and its path needs no cache, so only the state bit is recorded.
        if (RubyTypes.isNil(value)) {
            Nil valueCasted = RubyTypes.asNil(value);
            {
                state_0 |= 0b1 /* add-active write(Nil) */;
                state_0_ = state_0;
                return write(valueCasted);
            }
        }
        // boundLength__ stays 0 only on paths that end with s1_ null; whenever the loop exits with
        // a cache, length has already been copied into it.
        int boundLength__ = 0;
        Node isRubyStringNode__ = null;
        Write1Data s1_;
        // The loop repeats only when compareAndSet loses a race with another thread; each pass
        // rereads write1_cache.
        while (true) {
            int count1_ = 0;
            s1_ = WRITE1_CACHE_UPDATER.getVolatile(this);
            Write1Data s1_original = s1_;
            if (s1_ != null) {
                isRubyStringNode__ = (s1_);
                if ((INLINED_WRITE1_LIB_STRING_.isRubyString(isRubyStringNode__, value))) {
                    boundLength__ = (this.length);
                } else {
                    // count1_ caps the path at one cache: an existing cache that rejects the value
                    // leaves s1_ null, and no replacement is built.
                    count1_++;
                    s1_ = null;
                }
            }
            if ((s1_ == null) && count1_ < 1) {
                s1_ = (Write1Data) insert(new Write1Data());
                isRubyStringNode__ = (s1_);
                // A fresh cache that rejects the value means the value is not a Ruby string, so
                // the loop ends and the exception below follows.
                if (!(INLINED_WRITE1_LIB_STRING_.isRubyString(isRubyStringNode__, value))) {
                    s1_ = null;
                    break;
                }
                boundLength__ = (this.length);
                TruffleString.GetInternalByteArrayNode byteArrayNode__ = (TruffleString.GetInternalByteArrayNode) s1_.insert((TruffleString.GetInternalByteArrayNode.create()));
                // A null byte-array node fails here with a NullPointerException instead of being
                // stored.
                Objects.requireNonNull(byteArrayNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.byteArrayNode_ = byteArrayNode__;
                // The cache is published only if write1_cache still holds the value read at the
                // start of this pass; bit 1 is set after the cache is in place.
                if (WRITE1_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                    state_0 |= 0b10 /* add-active write(VirtualFrame, Object, Node, int, RubyStringLibrary, TruffleString.GetInternalByteArrayNode) */;
                    state_0_ = state_0;
                    break;
                }
            } else {
                break;
            }
        }
        if (s1_ != null) {
            return WriteMIMEStringNode.write(frameValue, value, isRubyStringNode__, boundLength__, INLINED_WRITE1_LIB_STRING_, s1_.byteArrayNode_);
        }
        // Reached when the value is neither nil nor a Ruby string, or when the existing cache
        // rejected it.
        throw new UnsupportedSpecializationException(this, new Node[] {this.value_}, value);
    }

    @NeverDefault
    public static WriteMIMEStringNode create(int length, FormatNode value) {
        return new WriteMIMEStringNodeGen(length, value);
    }

    @GeneratedBy(WriteMIMEStringNode.class)
    @DenyReplace
    private static final class Write1Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child TruffleString.GetInternalByteArrayNode byteArrayNode_;
        @CompilationFinal @UnsafeAccessedField private int write1_state_0_;

        Write1Data() {
        }

        /**
         * Lets the StateField updater reach the private write1_state_0_ field.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }

    }
}
