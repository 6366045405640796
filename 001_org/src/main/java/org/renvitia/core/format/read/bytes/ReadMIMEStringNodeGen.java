/*
 * Evaluates the source child and passes a byte[] to read along with a cached
 * TruffleString.FromByteArrayNode; read performs quoted-printable decoding from the frame's source
 * position to its end and returns a binary string. The slow path creates and adopts the cached
 * node once, publishes it, then sets bit 0 of state. The fast path uses the node only when both
 * the bit and the field are present.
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

import org.renvitia.core.format.read.SourceNode;

@GeneratedBy(ReadMIMEStringNode.class)
public final class ReadMIMEStringNodeGen extends ReadMIMEStringNode {

    @Child private SourceNode source;

    private @CompilationFinal int state;
    /**
     * Stays null until the first byte[] reaches executeAndSpecialize.
     */
    @Child private TruffleString.FromByteArrayNode fromByteArrayNode;

    private ReadMIMEStringNodeGen(SourceNode source) {
        this.source = source;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_ = this.state;
        Object sourceValue_ = this.source.execute(frameValue);
        if (state_ != 0 /* is-active */ && sourceValue_ instanceof byte[] sourceValue__) {
            TruffleString.FromByteArrayNode fromByteArrayNode_ = this.fromByteArrayNode;
            // Guards against seeing the state bit before the field; in that case the slow path
            // runs again.
            if (fromByteArrayNode_ != null) {
                return read(frameValue, sourceValue__, fromByteArrayNode_);
            }
        }
        // state is CompilationFinal, so compiled code is invalidated before it changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, sourceValue_);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object sourceValue) {
        int state_ = this.state;
        if (sourceValue instanceof byte[] sourceValue_) {
            TruffleString.FromByteArrayNode fromByteArrayNode__ = insert(TruffleString.FromByteArrayNode.create());
            // The fast path treats null as "not yet created", so the cached node must never be
            // null.
            Objects.requireNonNull(fromByteArrayNode__,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Orders the child's construction before its publication, so another thread that reads
            // the field sees a complete node.
            VarHandle.storeStoreFence();
            this.fromByteArrayNode = fromByteArrayNode__;
            // Set last, after the field, so a set bit implies a stored node.
            this.state = state_ = state_ | 0b1 /* add-active read(byte[], FromByteArrayNode) */;
            return read(frameValue, sourceValue_, fromByteArrayNode__);
        }
        // Thrown for any source value other than a byte[].
        throw new UnsupportedSpecializationException(this, new Node[] {this.source}, sourceValue);
    }

    @NeverDefault
    public static ReadMIMEStringNode create(SourceNode source) {
        return new ReadMIMEStringNodeGen(source);
    }

}
