/*
 * Evaluates a child format node and writes its result as bytes along one of two paths. A raw
 * byte[] goes straight to WriteBytesNode.write. A value that the inlined RubyStringLibrary accepts
 * as a Ruby string goes to writeString, together with a cached
 * TruffleString.GetInternalByteArrayNode. execute tries only the paths already marked active in
 * state_0_; if none of them takes the value, it drops to the interpreter and calls
 * executeAndSpecialize, which picks a path, records it and performs the write. The string path
 * keeps its cached nodes in a single WriteStringData child installed by compare-and-set, and any
 * other value raises UnsupportedSpecializationException.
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
import org.renvitia.language.library.RubyStringLibrary;

@GeneratedBy(WriteBytesNode.class)
public final class WriteBytesNodeGen extends WriteBytesNode {

    /**
     * Bits 0 to 5 of WriteStringData.writeString_state_0_ are lent to the inlined string library,
     * so the library's state lives inside the cache node rather than in this node's state_0_.
     */
    private static final InlineSupport.StateField WRITE_STRING_WRITE_BYTES_NODE_WRITE_STRING_STATE_0_UPDATER = InlineSupport.StateField.create(WriteStringData.lookup_(), "writeString_state_0_");
    /**
     * Gives executeAndSpecialize a volatile read of writeString_cache and an atomic compareAndSet
     * to publish a new cache.
     */
    static final InlineSupport.ReferenceField<WriteStringData> WRITE_STRING_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeString_cache", WriteStringData.class);
    /**
     * One shared library object with no per-node state of its own: each call passes the
     * WriteStringData cache as the node, and the library's state is read from that node.
     */
    private static final RubyStringLibrary INLINED_WRITE_STRING_LIB_STRING_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, WRITE_STRING_WRITE_BYTES_NODE_WRITE_STRING_STATE_0_UPDATER.subUpdater(0, 6)));

    @Child private FormatNode value_;
    /**
     * Bit 0 marks the byte[] path as active and bit 1 the Ruby string path; bits are only ever
     * added with |=, never cleared.
     */
    @CompilationFinal private int state_0_;
    /**
     * Stays null until the string path is first chosen, then holds the byte-array node and the
     * library's state bits.
     */
    @Child @UnsafeAccessedField private WriteStringData writeString_cache;

    private WriteBytesNodeGen(FormatNode value) {
        this.value_ = value;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object value__ = this.value_.execute(frameValue);
        // A zero state means no path has been chosen yet, so the first call always goes through
        // executeAndSpecialize.
        if (state_0 != 0) {
            if ((state_0 & 0b1) != 0 /* is-active write(VirtualFrame, byte[]) */ && (value__ instanceof byte[])) {
                byte[] valueCasted = (byte[]) value__;
                return WriteBytesNode.write(frameValue, valueCasted);
            }
            if ((state_0 & 0b10) != 0 /* is-active writeString(VirtualFrame, Object, Node, RubyStringLibrary, TruffleString.GetInternalByteArrayNode) */) {
                WriteStringData s1_ = this.writeString_cache;
                // If the cache is null or rejects the value, control falls through to
                // respecialization instead of calling writeString.
                if (s1_ != null) {
                    Node isRubyStringNode__ = (s1_);
                    if (INLINED_WRITE_STRING_LIB_STRING_.isRubyString(isRubyStringNode__, value__)) {
                        return WriteBytesNode.writeString(frameValue, value__, isRubyStringNode__, INLINED_WRITE_STRING_LIB_STRING_, s1_.getInternalByteArrayNode_);
                    }
                }
            }
        }
        // Reaching here means no active path accepted the value; compiled code is invalidated so
        // that it picks up whatever new state bit executeAndSpecialize adds.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, value__);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object value) {
        int state_0 = state_0_;
        // The byte[] check runs before the string path, so a byte[] value is always written
        // through write and needs no cache.
        if (value instanceof byte[]) {
            byte[] valueCasted = (byte[]) value;
            {
                state_0 |= 0b1 /* add-active write(VirtualFrame, byte[]) */;
                state_0_ = state_0;
                return WriteBytesNode.write(frameValue, valueCasted);
            }
        }
        Node isRubyStringNode__ = null;
        WriteStringData s1_;
        // The loop repeats only when compareAndSet loses a race with another thread; each pass
        // rereads the cache, and every other outcome breaks out.
        while (true) {
            int count1_ = 0;
            s1_ = WRITE_STRING_CACHE_UPDATER.getVolatile(this);
            WriteStringData s1_original = s1_;
            if (s1_ != null) {
                isRubyStringNode__ = (s1_);
                // count1_ caps the path at one cache: when an existing cache rejects the value,
                // count1_ becomes 1, no second cache is built, and the loop ends with s1_ null.
                if (!(INLINED_WRITE_STRING_LIB_STRING_.isRubyString(isRubyStringNode__, value))) {
                    count1_++;
                    s1_ = null;
                }
            }
            if ((s1_ == null) && count1_ < 1) {
                s1_ = (WriteStringData) insert(new WriteStringData());
                isRubyStringNode__ = (s1_);
                // A fresh cache that still rejects the value means the value is not a Ruby string,
                // so s1_ is cleared and the exception below follows.
                if (!(INLINED_WRITE_STRING_LIB_STRING_.isRubyString(isRubyStringNode__, value))) {
                    s1_ = null;
                    break;
                }
                TruffleString.GetInternalByteArrayNode getInternalByteArrayNode__ = (TruffleString.GetInternalByteArrayNode) s1_.insert((TruffleString.GetInternalByteArrayNode.create()));
                // A null byte-array node is refused here with a NullPointerException instead of
                // being stored in the cache.
                Objects.requireNonNull(getInternalByteArrayNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.getInternalByteArrayNode_ = getInternalByteArrayNode__;
                // The new cache is published only if the field still holds the value read at the
                // start of this pass, and the state bit is set only after the cache is in place.
                if (WRITE_STRING_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                    state_0 |= 0b10 /* add-active writeString(VirtualFrame, Object, Node, RubyStringLibrary, TruffleString.GetInternalByteArrayNode) */;
                    state_0_ = state_0;
                    break;
                }
            } else {
                break;
            }
        }
        if (s1_ != null) {
            return WriteBytesNode.writeString(frameValue, value, isRubyStringNode__, INLINED_WRITE_STRING_LIB_STRING_, s1_.getInternalByteArrayNode_);
        }
        // Reached when the value is neither a byte[] nor a Ruby string, or when the existing cache
        // rejected it.
        throw new UnsupportedSpecializationException(this, new Node[] {this.value_}, value);
    }

    @NeverDefault
    public static WriteBytesNode create(FormatNode value) {
        return new WriteBytesNodeGen(value);
    }

    @GeneratedBy(WriteBytesNode.class)
    @DenyReplace
    private static final class WriteStringData extends Node implements DSLSupport.SpecializationDataNode {

        @Child TruffleString.GetInternalByteArrayNode getInternalByteArrayNode_;
        @CompilationFinal @UnsafeAccessedField private int writeString_state_0_;

        WriteStringData() {
        }

        /**
         * Lets the StateField updater reach the private writeString_state_0_ field from the outer
         * class.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }

    }
}
