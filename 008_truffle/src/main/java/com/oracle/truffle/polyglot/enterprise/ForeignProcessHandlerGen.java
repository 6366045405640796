/*
 * Carries ProcessHandler.start calls across an isolate or process boundary and returns the started
 * process as a foreign object. A factory picks a start point by peer kind. The start point encodes
 * the command and sends it to the other side. There the matching end point decodes it, calls the
 * real handler and hands back a reference to the resulting Process. Process-to-process calls
 * travel as a byte message: the first int holds the service scope in its high 16 bits and the
 * method id in its low 16, then come the peer handle and the marshalled command. Native-to-HotSpot
 * calls go through JNI into a static entry point that takes the command as a byte array. On both
 * paths a ForeignException is turned back into the original throwable on the caller's side.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.graalvm.jniutils.JNI;
import org.graalvm.jniutils.JNICalls;
import org.graalvm.jniutils.JNIEntryPoint;
import org.graalvm.jniutils.JNIMethodScope;
import org.graalvm.jniutils.JNIUtil;
import org.graalvm.nativebridge.BinaryInput;
import org.graalvm.nativebridge.BinaryMarshaller;
import org.graalvm.nativebridge.BinaryOutput;
import org.graalvm.nativebridge.ForeignException;
import org.graalvm.nativebridge.HSIsolateThread;
import org.graalvm.nativebridge.HSPeer;
import org.graalvm.nativebridge.IsolateDeathException;
import org.graalvm.nativebridge.JNIClassCache;
import org.graalvm.nativebridge.MarshallerConfig;
import org.graalvm.nativebridge.NativeIsolate;
import org.graalvm.nativebridge.Peer;
import org.graalvm.nativebridge.ProcessIsolate;
import org.graalvm.nativebridge.ProcessIsolateThread;
import org.graalvm.nativebridge.ProcessPeer;
import org.graalvm.nativebridge.ReferenceHandles;
import org.graalvm.nativeimage.CurrentIsolate;
import org.graalvm.nativeimage.StackValue;
import org.graalvm.nativeimage.UnmanagedMemory;
import org.graalvm.nativeimage.c.type.CCharPointer;
import org.graalvm.polyglot.io.ProcessHandler;
import org.graalvm.polyglot.io.ProcessHandler.ProcessCommand;

final class ForeignProcessHandlerGen {

    /**
     * Decides whether native-to-HotSpot start points may be built; create(Peer) checks it each
     * time it sees an HSPeer.
     */
    private static final BooleanSupplier INCLUDE_NATIVE_TO_HOTSPOT = new PolyglotIsolateGuestFeatureEnabled();

    /**
     * Method id of start; it is ORed with SERVICE_SCOPE when sending and is the only case dispatch
     * knows.
     */
    private static final int START_ID = 0x0000;

    static ForeignProcessHandler create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    static ForeignProcessHandler create(HSPeer peer, JNI.JNIEnv jniEnv) {
        return new NativeToHSStartPoint(peer, jniEnv);
    }

    /**
     * Chooses the transport by runtime peer type. A ProcessPeer is checked first. An HSPeer is
     * accepted only when the feature flag is on. Every other peer type is rejected with
     * IllegalArgumentException.
     */
    static ForeignProcessHandler create(Peer peer) {
        if (peer instanceof ProcessPeer processPeer) {
            return create(processPeer);
        }
        if (peer instanceof HSPeer hsPeer) {
            if (INCLUDE_NATIVE_TO_HOTSPOT.getAsBoolean()) {
                // Entering the HotSpot isolate provides the JNIEnv that the constructor needs to
                // resolve the end point class and method the first time. The thread leaves in the
                // finally block even if construction fails.
                HSIsolateThread currentThread = hsPeer.getIsolate().enter();
                try {
                    return create(hsPeer, currentThread.getJNIEnv());
                } finally {
                    currentThread.leave();
                }
            } else {
                throw new IllegalArgumentException(String.format("Invalid peer: `%s`, native to hotspot start points are disabled by the factory include attribute.", hsPeer));
            }
        }
        throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
    }

    /**
     * Masks off the high 16 bits (the service scope) so only the method id is compared. For
     * example, (scope << 16) | 0 becomes 0 and is routed to start. Any other id throws
     * IllegalArgumentException.
     */
    static BinaryOutput dispatch(int messageId, ProcessIsolate isolate, BinaryInput input) throws Throwable {
        switch (messageId & 0xFFFF) {
            case START_ID:
                return ProcessToProcessEndPoint.start(isolate, input);
            default:
                throw new IllegalArgumentException("Unknown message id " + messageId);
        }
    }

    private static final class ProcessToProcessStartPoint extends ForeignProcessHandler {

        /**
         * Service id moved into the upper half of the header int; for example, id 3 gives
         * 0x00030000, and ORing START_ID leaves it unchanged.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignProcessHandler.class) << 16;

        /**
         * Marshallers are looked up once from the shared config when the class is initialized and
         * are reused by every call.
         */
        private static final BinaryMarshaller<ProcessCommand> processCommandMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            processCommandMarshaller = config.lookupMarshaller(ProcessCommand.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        private final ProcessPeer peer;

        ProcessToProcessStartPoint(ProcessPeer peer) {
            this.peer = peer;
        }

        @Override
        public ProcessPeer getPeer() {
            return peer;
        }

        /**
         * Always throws; the peer is fixed at construction.
         */
        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignProcessHandler` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public Process start(ProcessCommand command) throws IOException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                // Initial buffer estimate: 4 bytes for the header int, 8 for the peer handle, plus
                // the marshaller's estimate for the command.
                int estimatedSize = Integer.BYTES + Long.BYTES + processCommandMarshaller.inferSize(command);
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(estimatedSize);
                output.writeInt(SERVICE_SCOPE | START_ID);
                // The peer handle tells the receiving side which ProcessHandler to resolve; the
                // end point reads fields in exactly this write order.
                output.writeLong(peer.getHandle());
                processCommandMarshaller.write(output, command);
                BinaryInput input;
                try {
                    input = thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    // The cancel-style handler is expected to throw. The AssertionError marks the
                    // path as unreachable and lets the compiler treat input as definitely
                    // assigned.
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    // The ForeignException carries a marshalled throwable; it is rebuilt in this
                    // isolate and thrown so the caller sees the handler's own exception.
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                long processHandle = input.readLong();
                // The reply holds a single long handle. A handle of 0 is turned into null; any
                // other value is wrapped as a foreign Process peer in the same isolate.
                return processHandle != 0 ? ForeignProcessGen.create(Peer.create(isolate, processHandle)) : null;
            } finally {
                thread.leave();
            }
        }
    }

    /**
     * Runs on the receiving process; dispatch invokes it after the header int has already been
     * consumed.
     */
    private static final class ProcessToProcessEndPoint {
        private static final BinaryMarshaller<ProcessCommand> processCommandMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            processCommandMarshaller = config.lookupMarshaller(ProcessCommand.class);
        }

        static BinaryOutput start(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            long peerHandle = input.readLong();
            // Reads the peer handle first, then the command, matching the order written by
            // ProcessToProcessStartPoint.start.
            ProcessHandler receiver = ReferenceHandles.resolve(peerHandle, ProcessHandler.class);
            ProcessCommand command = processCommandMarshaller.read(isolate, input);
            Process result = receiver.start(command);
            // The reply reuses the incoming message's buffer instead of allocating a new one.
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            // This handle is the long the start point reads back; a 0 there becomes null on the
            // caller side.
            output.writeLong(ReferenceHandles.create(result));
            return output;

        }
    }

    /**
     * Runs inside the native image and calls the HotSpot-side end point through JNI, passing the
     * command as a Java byte array.
     */
    private static final class NativeToHSStartPoint extends ForeignProcessHandler {

        private static final BinaryMarshaller<ProcessCommand> processCommandMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            processCommandMarshaller = config.lookupMarshaller(ProcessCommand.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        private final HSPeer peer;
        /**
         * Resolved JNI class and method, shared through JNIData.cache_ by every instance.
         */
        final JNIData jniMethods_;

        static final class JNIData {
            /**
             * Filled by the first constructor call and reused by later instances, so the class and
             * method lookups happen once.
             */
            static JNIData cache_ = null;

            final JNI.JClass endPointClass;
            final JNICalls.JNIMethod startMethod;

            JNIData(JNI.JNIEnv env) {
                this.endPointClass = JNIClassCache.lookupClass(env, NativeToHSEndPoint.class);
                // The descriptor must match NativeToHSEndPoint.start (ProcessHandler, long,
                // byte[]) returning Process; changing that method's signature or name breaks this
                // lookup.
                this.startMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "start",
                                "(Lorg/graalvm/polyglot/io/ProcessHandler;J[B)Ljava/lang/Process;");
            }
        }

        NativeToHSStartPoint(HSPeer peer, JNI.JNIEnv jniEnv) {
            this.peer = peer;
            JNIData data = JNIData.cache_;
            if (data == null) {
                data = JNIData.cache_ = new JNIData(jniEnv);
            }
            this.jniMethods_ = data;
        }

        @Override
        public HSPeer getPeer() {
            return peer;
        }

        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignProcessHandler` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public Process start(ProcessCommand command) throws IOException {
            try {
                JNI.JNIEnv jniEnv = JNIMethodScope.env();
                JNI.JByteArray commandByteArray;
                CCharPointer rawBuffer;
                int rawBufferSize;
                // Commands estimated at 256 bytes or less are encoded into this stack buffer.
                // Larger ones get an exact-size malloc; for example, an estimate of 300 allocates
                // 300 bytes, while 100 uses the 256-byte stack buffer.
                CCharPointer buffer = StackValue.get(256);
                int estimatedSize = processCommandMarshaller.inferSize(command);
                if (estimatedSize > 256) {
                    rawBuffer = UnmanagedMemory.malloc(estimatedSize);
                    rawBufferSize = estimatedSize;
                } else {
                    rawBuffer = buffer;
                    rawBufferSize = 256;
                }
                try {
                    try (BinaryOutput.CCharPointerBinaryOutput output = BinaryOutput.create(rawBuffer, rawBufferSize, false)) {
                        processCommandMarshaller.write(output, command);
                        // The position is the number of bytes actually written, so only those
                        // bytes are copied into the Java array, not the whole buffer.
                        int commandSize = output.getPosition();
                        commandByteArray = JNIUtil.NewByteArray(jniEnv, commandSize);
                        JNIUtil.SetByteArrayRegion(jniEnv, commandByteArray, 0, commandSize, output.getAddress());
                    }

                    // The three arguments follow the end point signature: the peer's HotSpot
                    // object as receiver, this isolate's address and the encoded command.
                    JNI.JValue jniArgs = StackValue.get(3, JNI.JValue.class);
                    jniArgs.addressOf(0).setJObject(peer.getJObject());
                    // The isolate address lets the end point find the NativeIsolate needed to
                    // unmarshal the command.
                    jniArgs.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    jniArgs.addressOf(2).setJObject(commandByteArray);
                    JNI.JObject result = ForeignException.getJNICalls().callStaticJObject(jniEnv, jniMethods_.endPointClass, jniMethods_.startMethod, jniArgs);
                    // A null JNI result maps to null; otherwise the returned Process object
                    // becomes a HotSpot peer wrapped as a foreign process.
                    return result.isNonNull() ? ForeignProcessGen.create(Peer.create(jniEnv, result), jniEnv) : null;
                } finally {
                    // Only a malloc'd buffer is freed, never the stack buffer. This runs even when
                    // the JNI call throws.
                    if (rawBuffer != buffer) {
                        UnmanagedMemory.free(rawBuffer);
                    }
                }
            } catch (ForeignException e) {
                // A ForeignException raised by the HotSpot side is rethrown as the original
                // throwable.
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }
    }

    private static class NativeToHSEndPoint {

        private static final BinaryMarshaller<ProcessCommand> processCommandMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            processCommandMarshaller = config.lookupMarshaller(ProcessCommand.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        @JNIEntryPoint
        static Process start(ProcessHandler receiver, long isolateAddress, byte[] commandBytes) {
            try {
                NativeIsolate nativeIsolate = NativeIsolate.get(isolateAddress);
                BinaryInput input = BinaryInput.create(commandBytes);
                ProcessCommand command = processCommandMarshaller.read(nativeIsolate, input);
                return receiver.start(command);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

    }
}
