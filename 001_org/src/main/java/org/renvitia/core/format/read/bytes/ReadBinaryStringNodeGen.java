/*
 * Evaluates the source child and sends the value to one of two read overloads: a value that
 * FormatGuards.isNull accepts goes to read(Object) and the node returns null, while a byte[] goes
 * to read with a cached TruffleString.FromByteArrayNode. Bit 0 of state records the first case and
 * bit 1 the second. Both can be active at once; for example, a null-accepted value followed by a
 * byte[] leaves state at 0b11. Other values throw UnsupportedSpecializationException.
 */
package org.renvitia.core.format.read.bytes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.format.FormatGuards;
import org.renvitia.core.format.read.SourceNode;
import org.renvitia.core.string.RubyString;

@GeneratedBy(ReadBinaryStringNode.class)
public final class ReadBinaryStringNodeGen extends ReadBinaryStringNode {

    @Child private SourceNode source;

    private @CompilationFinal int state;
    /**
     * Created and adopted on the first byte[] and reused afterwards; null until then.
     */
    @Child private TruffleString.FromByteArrayNode fromByteArrayNode;

    private ReadBinaryStringNodeGen(boolean readToEnd, boolean readToNull, int count, boolean trimTrailingSpaces, boolean trimTrailingNulls, boolean trimToFirstNull, SourceNode source) {
        super(readToEnd, readToNull, count, trimTrailingSpaces, trimTrailingNulls, trimToFirstNull);
        this.source = source;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_ = this.state;
        Object sourceValue_ = this.source.execute(frameValue);
        // A zero state skips both checks and goes directly to the slow path.
        if (state_ != 0 /* is-active */) {
            // The result of read(Object) is discarded and null is returned in its place.
            if ((state_ & 0b1) != 0 /* is-active read(Object) */ && FormatGuards.isNull(sourceValue_)) {
                read(frameValue, sourceValue_);
                return null;
            }
            if ((state_ & 0b10) != 0 /* is-active read(byte[], FromByteArrayNode) */ && sourceValue_ instanceof byte[] sourceValue__) {
                TruffleString.FromByteArrayNode fromByteArrayNode_ = this.fromByteArrayNode;
                // A set bit 1 with a still-null cached node falls to the slow path instead of
                // passing null to read.
                if (fromByteArrayNode_ != null) {
                    return read(frameValue, sourceValue__, fromByteArrayNode_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, sourceValue_);
    }

    private RubyString executeAndSpecialize(VirtualFrame frameValue, Object sourceValue) {
        int state_ = this.state;
        if (FormatGuards.isNull(sourceValue)) {
            this.state = state_ = state_ | 0b1 /* add-active read(Object) */;
            read(frameValue, sourceValue);
            return null;
        }
        if (sourceValue instanceof byte[] sourceValue_) {
            // insert adopts the new node as a child of this one before it is used.
            TruffleString.FromByteArrayNode fromByteArrayNode__ = insert(TruffleString.FromByteArrayNode.create());
            // A null cached node would be taken as "not yet created" by the fast path, so the
            // cache must never produce one.
            Objects.requireNonNull(fromByteArrayNode__,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Keeps the child's construction visible to other threads before the field that
            // publishes it.
            VarHandle.storeStoreFence();
            this.fromByteArrayNode = fromByteArrayNode__;
            // The bit is set only after the field is stored, so a reader that sees bit 1 finds the
            // node in place.
            this.state = state_ = state_ | 0b10 /* add-active read(byte[], FromByteArrayNode) */;
            return read(frameValue, sourceValue_, fromByteArrayNode__);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.source}, sourceValue);
    }

    @NeverDefault
    public static ReadBinaryStringNode create(boolean readToEnd, boolean readToNull, int count, boolean trimTrailingSpaces, boolean trimTrailingNulls, boolean trimToFirstNull, SourceNode source) {
        return new ReadBinaryStringNodeGen(readToEnd, readToNull, count, trimTrailingSpaces, trimTrailingNulls, trimToFirstNull, source);
    }

}
