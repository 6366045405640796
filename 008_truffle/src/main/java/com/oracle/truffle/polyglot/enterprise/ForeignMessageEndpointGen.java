/*
 * Bridges MessageEndpoint calls across an isolate boundary in three directions: from HotSpot into
 * a native-image isolate through JNI native methods, between processes through framed binary
 * messages, and from a native-image isolate back into HotSpot through static JNI calls. Each
 * direction pairs a start point with an end point. The start point is a ForeignMessageEndpoint
 * that serializes the arguments and forwards them. The end point decodes them, resolves the
 * receiving MessageEndpoint from its handle or object, and invokes the same method on it.
 * ByteBuffer payloads and errors travel through marshallers from PolyglotMarshallerConfig, and a
 * far-side failure comes back as a ForeignException that the start point rethrows as the original
 * exception.
 */
package com.oracle.truffle.polyglot.enterprise;

import static org.graalvm.nativebridge.ForeignException.openJNIMethodScope;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.function.BooleanSupplier;

import org.graalvm.jniutils.JNI;
import org.graalvm.jniutils.JNI.JByteArray;
import org.graalvm.jniutils.JNI.JClass;
import org.graalvm.jniutils.JNI.JNIEnv;
import org.graalvm.jniutils.JNI.JString;
import org.graalvm.jniutils.JNI.JValue;
import org.graalvm.jniutils.JNICalls.JNIMethod;
import org.graalvm.jniutils.JNIEntryPoint;
import org.graalvm.jniutils.JNIMethodScope;
import org.graalvm.jniutils.JNIUtil;
import org.graalvm.nativebridge.BinaryInput;
import org.graalvm.nativebridge.BinaryMarshaller;
import org.graalvm.nativebridge.BinaryOutput;
import org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput;
import org.graalvm.nativebridge.BinaryOutput.CCharPointerBinaryOutput;
import org.graalvm.nativebridge.ForeignException;
import org.graalvm.nativebridge.HSIsolate;
import org.graalvm.nativebridge.HSIsolateThread;
import org.graalvm.nativebridge.HSPeer;
import org.graalvm.nativebridge.IsolateDeathException;
import org.graalvm.nativebridge.JNIClassCache;
import org.graalvm.nativebridge.MarshallerConfig;
import org.graalvm.nativebridge.NativeIsolate;
import org.graalvm.nativebridge.NativeIsolateThread;
import org.graalvm.nativebridge.NativePeer;
import org.graalvm.nativebridge.Peer;
import org.graalvm.nativebridge.ProcessIsolate;
import org.graalvm.nativebridge.ProcessIsolateThread;
import org.graalvm.nativebridge.ProcessPeer;
import org.graalvm.nativebridge.ReferenceHandles;
import org.graalvm.nativeimage.CurrentIsolate;
import org.graalvm.nativeimage.StackValue;
import org.graalvm.nativeimage.UnmanagedMemory;
import org.graalvm.nativeimage.c.function.CEntryPoint;
import org.graalvm.nativeimage.c.function.CEntryPoint.IsolateThreadContext;
import org.graalvm.nativeimage.c.type.CCharPointer;
import org.graalvm.polyglot.io.MessageEndpoint;

final class ForeignMessageEndpointGen {

    /**
     * Decides at run time whether an HSPeer may be wrapped. It uses the same condition class that
     * the include attributes of the C entry points in HSToNativeEndPoint use.
     */
    private static final BooleanSupplier INCLUDE_NATIVE_TO_HOTSPOT = new PolyglotIsolateGuestFeatureEnabled();

    /**
     * Message ids for the five operations. They fill the low 16 bits of a process message header
     * and are the cases dispatch switches on, so the writers and dispatch must agree on each
     * value.
     */
    private static final int SEND_BINARY_ID = 0;
    private static final int SEND_CLOSE_ID = 1;
    private static final int SEND_PING_ID = 2;
    private static final int SEND_PONG_ID = 3;
    private static final int SEND_TEXT_ID = 4;

    /**
     * For a HotSpot caller reaching into a native isolate; each call is forwarded through JNI
     * native methods.
     */
    static ForeignMessageEndpoint create(NativePeer peer) {
        return new HSToNativeStartPoint(peer);
    }

    /**
     * For a peer in another process; each call becomes a framed request sent over the isolate
     * thread's channel.
     */
    static ForeignMessageEndpoint create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    /**
     * The JNIEnv is used only by the constructor, to resolve the HotSpot end-point class and its
     * methods the first time.
     */
    static ForeignMessageEndpoint create(HSPeer peer, JNIEnv env) {
        return new NativeToHSStartPoint(peer, env);
    }

    /**
     * Chooses a start point by the runtime type of peer. NativePeer and ProcessPeer need no setup,
     * but an HSPeer needs a JNIEnv, which comes from entering the peer's isolate for the time it
     * takes to construct the endpoint.
     */
    static ForeignMessageEndpoint create(Peer peer) {
        if (peer instanceof NativePeer nativePeer) {
            return create(nativePeer);
        } else if (peer instanceof ProcessPeer processPeer) {
            return create(processPeer);
        } else if (peer instanceof HSPeer hsPeer) {
            if (INCLUDE_NATIVE_TO_HOTSPOT.getAsBoolean()) {
                // Entering makes getJNIEnv valid on this thread. Because leave is in finally, the
                // thread is left even if building the JNI cache throws.
                HSIsolateThread thread = hsPeer.getIsolate().enter();
                try {
                    return create(hsPeer, thread.getJNIEnv());
                } finally {
                    thread.leave();
                }
            }
            // Reached only when the guard is false, in which case the enter/leave block is
            // skipped.
            throw new IllegalArgumentException(String.format("Invalid peer: `%s`, native to hotspot start points are disabled by the factory include attribute." , hsPeer));
        } else {
            // Any other Peer subtype is rejected.
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
        }
    }

    /**
     * Runs in HotSpot. Each method enters the native isolate, serializes any ByteBuffer into a
     * byte array, and calls a native method whose C entry point is the matching method of
     * HSToNativeEndPoint.
     */
    private static final class HSToNativeStartPoint extends ForeignMessageEndpoint {

        private static final BinaryMarshaller<ByteBuffer> byteBufferMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            // The marshallers are looked up once, at class initialization, and shared by all
            // instances.
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            byteBufferMarshaller = config.lookupMarshaller(ByteBuffer.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        /**
         * Holds the target isolate and the handle under which the receiving MessageEndpoint is
         * registered on the native side.
         */
        private final NativePeer peer;

        HSToNativeStartPoint(NativePeer peer) {
            this.peer = peer;
        }

        @Override
        public NativePeer getPeer() {
            return peer;
        }

        /**
         * The peer is fixed at construction, so every call to this method throws.
         */
        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignMessageEndpoint` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }



        @Override
        public void sendBinary(ByteBuffer data) throws IOException {
            // The isolate must be entered first, because the isolate thread id that is passed as
            // the first native argument comes from the entered thread. Leave in finally balances
            // enter on every path.
            NativeIsolate targetIsolate = peer.getIsolate();
            NativeIsolateThread $isolateThread = targetIsolate.enter();
            try {
                // inferSize sets the starting capacity of the byte-array output. getArray hands
                // over the encoded bytes, which HSToNativeEndPoint.sendBinary decodes with the
                // same marshaller kind.
                ByteArrayBinaryOutput output = ByteArrayBinaryOutput.create(byteBufferMarshaller.inferSize(data));
                byteBufferMarshaller.write(output, data);
                sendBinary0($isolateThread.getIsolateThreadId(), peer.getHandle(), output.getArray());

            } catch (ForeignException e) {
                // A failure on the native side arrives as a ForeignException.
                // throwOriginalException decodes the carried throwable with throwableMarshaller in
                // the context of the target isolate, so the caller sees the original error and not
                // the wrapper.
                throw e.throwOriginalException(targetIsolate, throwableMarshaller);
            } finally {
                $isolateThread.leave();
            }
        }

        @Override
        public void sendClose() throws IOException {
            NativeIsolate targetIsolate = peer.getIsolate();
            NativeIsolateThread $isolateThread = targetIsolate.enter();
            try {
                // Close has no payload: only the thread id and the receiver handle cross the
                // boundary.
                sendClose0($isolateThread.getIsolateThreadId(), peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(targetIsolate, throwableMarshaller);
            } finally {
                $isolateThread.leave();
            }
        }

        @Override
        public void sendPing(ByteBuffer data) throws IOException {
            // Same steps as sendBinary; only the native target differs.
            NativeIsolate targetIsolate = peer.getIsolate();
            NativeIsolateThread $isolateThread = targetIsolate.enter();
            try {
                ByteArrayBinaryOutput output = ByteArrayBinaryOutput.create(byteBufferMarshaller.inferSize(data));
                byteBufferMarshaller.write(output, data);
                sendPing0($isolateThread.getIsolateThreadId(), peer.getHandle(), output.getArray());

            } catch (ForeignException e) {
                throw e.throwOriginalException(targetIsolate, throwableMarshaller);
            } finally {
                $isolateThread.leave();
            }
        }

        @Override
        public void sendPong(ByteBuffer data) throws IOException {
            // Same steps as sendBinary, with sendPong0 as the target.
            NativeIsolate targetIsolate = peer.getIsolate();
            NativeIsolateThread $isolateThread = targetIsolate.enter();
            try {
                ByteArrayBinaryOutput output = ByteArrayBinaryOutput.create(byteBufferMarshaller.inferSize(data));
                byteBufferMarshaller.write(output, data);
                sendPong0($isolateThread.getIsolateThreadId(), peer.getHandle(), output.getArray());

            } catch (ForeignException e) {
                throw e.throwOriginalException(targetIsolate, throwableMarshaller);
            } finally {
                $isolateThread.leave();
            }
        }

        @Override
        public void sendText(String message) throws IOException {
            NativeIsolate targetIsolate = peer.getIsolate();
            NativeIsolateThread $isolateThread = targetIsolate.enter();
            try {
                // The String is passed as a Java object, and the entry point copies it into an
                // isolate string.
                sendText0($isolateThread.getIsolateThreadId(), peer.getHandle(), message);

            } catch (ForeignException e) {
                throw e.throwOriginalException(targetIsolate, throwableMarshaller);
            } finally {
                $isolateThread.leave();
            }
        }

        /**
         * Linked by its JNI name to HSToNativeEndPoint.sendBinary. isolateThread selects the
         * isolate thread the entry point runs on, and receiver is the reference handle of the
         * target endpoint.
         */
        private static native void sendBinary0(long isolateThread, long receiver, byte[] data) throws IOException;

        private static native void sendClose0(long isolateThread, long receiver) throws IOException;

        private static native void sendPing0(long isolateThread, long receiver, byte[] data) throws IOException;

        private static native void sendPong0(long isolateThread, long receiver, byte[] data) throws IOException;

        private static native void sendText0(long isolateThread, long receiver, String message) throws IOException;
    }

    /**
     * Native-isolate side of the HotSpot-to-native path. Each method is the C function JNI binds
     * to one native method of HSToNativeStartPoint. It resolves the receiver handle, decodes the
     * arguments and calls the real MessageEndpoint.
     */
    private static final class HSToNativeEndPoint {

        private static final BinaryMarshaller<ByteBuffer> byteBufferMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            byteBufferMarshaller = config.lookupMarshaller(ByteBuffer.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        /**
         * The entry-point name is the JNI mangled name of HSToNativeStartPoint.sendBinary0, with
         * _00024 encoding the $ of the nested class name. Renaming the class, the nested class or
         * the native method breaks the binding. The include attribute leaves the entry point out
         * when the guest feature is disabled.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignMessageEndpointGen_00024HSToNativeStartPoint_sendBinary0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static void sendBinary(JNIEnv jniEnv, JClass clazz, @IsolateThreadContext long $isolateThreadId, long $receiver, JByteArray data) {
            // Any Throwable in this block, including one from the receiver, is caught below and
            // raised in HotSpot through jniEnv instead of escaping the C entry point.
            try (JNIMethodScope $scope = openJNIMethodScope("ForeignMessageEndpointGen::sendBinary", jniEnv)) {
                MessageEndpoint receiver = ReferenceHandles.resolve($receiver, MessageEndpoint.class);
                // A 256-byte stack buffer holds small payloads, and larger arrays get unmanaged
                // memory of exactly their length. For example, a 100-byte array is copied to the
                // stack, and a 1000-byte array goes into a 1000-byte malloc.
                CCharPointer nativeBuffer0 = StackValue.get(256);
                int dataLength0 = JNIUtil.GetArrayLength(jniEnv, data);
                CCharPointer nativeDataBuffer0 = dataLength0 > 256 ? (CCharPointer) UnmanagedMemory.malloc(dataLength0) : nativeBuffer0;
                try {
                    // Copies the whole Java array into native memory so that BinaryInput can read
                    // it. The marshaller reads back what HSToNativeStartPoint wrote.
                    JNIUtil.GetByteArrayRegion(jniEnv, data, 0, dataLength0, nativeDataBuffer0);
                    BinaryInput input0 = BinaryInput.create(nativeDataBuffer0, dataLength0);
                    HSIsolate targetIsolate = HSIsolate.get();
                    ByteBuffer data0 = byteBufferMarshaller.read(targetIsolate, input0);
                    receiver.sendBinary(data0);
                } finally {
                    // Only the malloc'ed buffer is freed; the stack buffer goes away with the
                    // frame. Being in finally, the free also happens when decoding or the receiver
                    // throws.
                    if (nativeDataBuffer0 != nativeBuffer0) {
                        UnmanagedMemory.free(nativeDataBuffer0);
                    }
                }
            } catch (Throwable t) {
                // Serializes the throwable with throwableMarshaller and throws it as a Java
                // exception in HotSpot, where the native call made by the start point fails with
                // it.
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignMessageEndpointGen_00024HSToNativeStartPoint_sendClose0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static void sendClose(JNIEnv jniEnv, JClass clazz, @IsolateThreadContext long $isolateThreadId, long $receiver) {
            // No payload is copied; only the handle is resolved before close is forwarded.
            try (JNIMethodScope $scope = openJNIMethodScope("ForeignMessageEndpointGen::sendClose", jniEnv)) {
                MessageEndpoint receiver = ReferenceHandles.resolve($receiver, MessageEndpoint.class);
                receiver.sendClose();
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignMessageEndpointGen_00024HSToNativeStartPoint_sendPing0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static void sendPing(JNIEnv jniEnv, JClass clazz, @IsolateThreadContext long $isolateThreadId, long $receiver, JByteArray data) {
            // Same buffer handling as sendBinary, ending in sendPing on the receiver.
            try (JNIMethodScope $scope = openJNIMethodScope("ForeignMessageEndpointGen::sendPing", jniEnv)) {
                MessageEndpoint receiver = ReferenceHandles.resolve($receiver, MessageEndpoint.class);
                CCharPointer nativeBuffer0 = StackValue.get(256);
                int dataLength0 = JNIUtil.GetArrayLength(jniEnv, data);
                CCharPointer nativeDataBuffer0 = dataLength0 > 256 ? (CCharPointer) UnmanagedMemory.malloc(dataLength0) : nativeBuffer0;
                try {
                    JNIUtil.GetByteArrayRegion(jniEnv, data, 0, dataLength0, nativeDataBuffer0);
                    BinaryInput input0 = BinaryInput.create(nativeDataBuffer0, dataLength0);
                    HSIsolate targetIsolate = HSIsolate.get();
                    ByteBuffer data0 = byteBufferMarshaller.read(targetIsolate, input0);
                    receiver.sendPing(data0);
                } finally {
                    if (nativeDataBuffer0 != nativeBuffer0) {
                        UnmanagedMemory.free(nativeDataBuffer0);
                    }
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignMessageEndpointGen_00024HSToNativeStartPoint_sendPong0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static void sendPong(JNIEnv jniEnv, JClass clazz, @IsolateThreadContext long $isolateThreadId, long $receiver, JByteArray data) {
            // Same buffer handling as sendBinary, ending in sendPong on the receiver.
            try (JNIMethodScope $scope = openJNIMethodScope("ForeignMessageEndpointGen::sendPong", jniEnv)) {
                MessageEndpoint receiver = ReferenceHandles.resolve($receiver, MessageEndpoint.class);
                CCharPointer nativeBuffer0 = StackValue.get(256);
                int dataLength0 = JNIUtil.GetArrayLength(jniEnv, data);
                CCharPointer nativeDataBuffer0 = dataLength0 > 256 ? (CCharPointer) UnmanagedMemory.malloc(dataLength0) : nativeBuffer0;
                try {
                    JNIUtil.GetByteArrayRegion(jniEnv, data, 0, dataLength0, nativeDataBuffer0);
                    BinaryInput input0 = BinaryInput.create(nativeDataBuffer0, dataLength0);
                    HSIsolate targetIsolate = HSIsolate.get();
                    ByteBuffer data0 = byteBufferMarshaller.read(targetIsolate, input0);
                    receiver.sendPong(data0);
                } finally {
                    if (nativeDataBuffer0 != nativeBuffer0) {
                        UnmanagedMemory.free(nativeDataBuffer0);
                    }
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignMessageEndpointGen_00024HSToNativeStartPoint_sendText0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static void sendText(JNIEnv jniEnv, JClass clazz, @IsolateThreadContext long $isolateThreadId, long $receiver, JString message) {
            try (JNIMethodScope $scope = openJNIMethodScope("ForeignMessageEndpointGen::sendText", jniEnv)) {
                MessageEndpoint receiver = ReferenceHandles.resolve($receiver, MessageEndpoint.class);
                // JNIUtil.createString copies the HotSpot string into an isolate String before the
                // receiver sees it.
                receiver.sendText(JNIUtil.createString(jniEnv, message));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
            }
        }
    }

    /**
     * Routes incoming process messages for this service. Only the low 16 bits choose the
     * operation; the high bits hold the service scope. Example: with a service id of 3,
     * SERVICE_SCOPE is 3 << 16 = 196608, sendPing writes 196610, and 196610 & 0xffff = 2 selects
     * SEND_PING_ID. Each handler starts by reading the receiver handle, so the header int must
     * already have been consumed from input.
     */
    static BinaryOutput dispatch(int $serviceId, ProcessIsolate targetIsolate, BinaryInput input) throws Throwable {
        BinaryOutput $output;
        switch ($serviceId & 0xffff) {
            case SEND_BINARY_ID:
                $output = ProcessToProcessEndPoint.sendBinary(targetIsolate, input);
                break;
            case SEND_CLOSE_ID:
                $output = ProcessToProcessEndPoint.sendClose(targetIsolate, input);
                break;
            case SEND_PING_ID:
                $output = ProcessToProcessEndPoint.sendPing(targetIsolate, input);
                break;
            case SEND_PONG_ID:
                $output = ProcessToProcessEndPoint.sendPong(targetIsolate, input);
                break;
            case SEND_TEXT_ID:
                $output = ProcessToProcessEndPoint.sendText(targetIsolate, input);
                break;
            default:
                // The message reports the full id, scope bits included.
                throw new IllegalArgumentException("Unknown message id " + $serviceId);
        }
        // Every handler here returns null, so the result is null for each known id.
        return $output;
    }

    /**
     * Used when the peer lives in another process. Each call frames a request as header int,
     * receiver handle and arguments, then sends it through the entered isolate thread and waits
     * for the reply.
     */
    private static final class ProcessToProcessStartPoint extends ForeignMessageEndpoint {

        /**
         * Moves this service's id into the high 16 bits so that a message id can be OR-ed into the
         * low bits. dispatch on the receiving side masks the two apart again.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignMessageEndpoint.class) << 16;

        private static final BinaryMarshaller<ByteBuffer> byteBufferMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            byteBufferMarshaller = config.lookupMarshaller(ByteBuffer.class);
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

        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignMessageEndpoint` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }



        @Override
        public void sendBinary(ByteBuffer data) throws IOException {
            // Entering gives the isolate thread whose channel carries the request; leave in
            // finally releases it on every path.
            ProcessIsolate targetIsolate = peer.getIsolate();
            ProcessIsolateThread $isolateThread = targetIsolate.enter();
            try {
                // The 12 bytes cover the 4-byte header int and the 8-byte handle, and inferSize
                // adds room for the payload. The order header, handle, payload is the order
                // ProcessToProcessEndPoint.sendBinary reads after dispatch.
                ByteArrayBinaryOutput $output = ByteArrayBinaryOutput.create(12 + byteBufferMarshaller.inferSize(data));
                $output.writeInt(SERVICE_SCOPE | SEND_BINARY_ID);
                $output.writeLong(peer.getHandle());
                byteBufferMarshaller.write($output, data);

                try {
                    // Waits for the remote side. The operation is void, so the reply is not read,
                    // but a remote exception surfaces here as ForeignException.
                    $isolateThread.sendAndReceive($output);
                } catch (IsolateDeathException e) {
                    // Handles the death of the peer process. The AssertionError after it marks
                    // that handleIsolateDeath is not expected to return normally, and it gives the
                    // compiler a terminating statement.
                    IsolateDeathHandlerSupport.AsIOException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    // The remote throwable is decoded against the process isolate and rethrown as
                    // the original.
                    throw e.throwOriginalException(targetIsolate, throwableMarshaller);
                }
            } finally {
                $isolateThread.leave();
            }
        }

        @Override
        public void sendClose() throws IOException {
            ProcessIsolate targetIsolate = peer.getIsolate();
            ProcessIsolateThread $isolateThread = targetIsolate.enter();
            try {
                // Only the 12-byte header and handle are written, since close carries no
                // arguments.
                ByteArrayBinaryOutput $output = ByteArrayBinaryOutput.create(12);
                $output.writeInt(SERVICE_SCOPE | SEND_CLOSE_ID);
                $output.writeLong(peer.getHandle());


                try {
                    $isolateThread.sendAndReceive($output);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsIOException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(targetIsolate, throwableMarshaller);
                }
            } finally {
                $isolateThread.leave();
            }
        }

        @Override
        public void sendPing(ByteBuffer data) throws IOException {
            // Same framing as sendBinary, with SEND_PING_ID in the header.
            ProcessIsolate targetIsolate = peer.getIsolate();
            ProcessIsolateThread $isolateThread = targetIsolate.enter();
            try {
                ByteArrayBinaryOutput $output = ByteArrayBinaryOutput.create(12 + byteBufferMarshaller.inferSize(data));
                $output.writeInt(SERVICE_SCOPE | SEND_PING_ID);
                $output.writeLong(peer.getHandle());
                byteBufferMarshaller.write($output, data);

                try {
                    $isolateThread.sendAndReceive($output);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsIOException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(targetIsolate, throwableMarshaller);
                }
            } finally {
                $isolateThread.leave();
            }
        }

        @Override
        public void sendPong(ByteBuffer data) throws IOException {
            // Same framing as sendBinary, with SEND_PONG_ID in the header.
            ProcessIsolate targetIsolate = peer.getIsolate();
            ProcessIsolateThread $isolateThread = targetIsolate.enter();
            try {
                ByteArrayBinaryOutput $output = ByteArrayBinaryOutput.create(12 + byteBufferMarshaller.inferSize(data));
                $output.writeInt(SERVICE_SCOPE | SEND_PONG_ID);
                $output.writeLong(peer.getHandle());
                byteBufferMarshaller.write($output, data);

                try {
                    $isolateThread.sendAndReceive($output);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsIOException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(targetIsolate, throwableMarshaller);
                }
            } finally {
                $isolateThread.leave();
            }
        }

        @Override
        public void sendText(String message) throws IOException {
            ProcessIsolate targetIsolate = peer.getIsolate();
            ProcessIsolateThread $isolateThread = targetIsolate.enter();
            try {
                // The size is 17 plus the character count, or 17 when message is null. The null
                // check affects only this size; message itself goes to writeString unchanged, and
                // the end point reads it back with readString.
                ByteArrayBinaryOutput $output = ByteArrayBinaryOutput.create(17 + (message != null ? message.length() : 0));
                $output.writeInt(SERVICE_SCOPE | SEND_TEXT_ID);
                $output.writeLong(peer.getHandle());
                $output.writeString(message);

                try {
                    $isolateThread.sendAndReceive($output);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsIOException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(targetIsolate, throwableMarshaller);
                }
            } finally {
                $isolateThread.leave();
            }
        }
    }

    /**
     * Process-side receivers of the framed requests. Each reads the receiver handle first and then
     * its arguments in the order the start point wrote them, then invokes the resolved
     * MessageEndpoint.
     */
    private static final class ProcessToProcessEndPoint {

        /**
         * Decodes ByteBuffers against the ProcessIsolate that dispatch passes in. There is no
         * throwable marshaller here: exceptions propagate out through the handlers' throws
         * Throwable.
         */
        private static final BinaryMarshaller<ByteBuffer> byteBufferMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(ByteBuffer.class);

        static BinaryOutput sendBinary(ProcessIsolate targetIsolate, BinaryInput input) throws Throwable {
            long receiver = input.readLong();
            // Maps the long handle back to the object registered under it, typed as
            // MessageEndpoint.
            MessageEndpoint receiver0 = ReferenceHandles.resolve(receiver, MessageEndpoint.class);
            ByteBuffer data = byteBufferMarshaller.read(targetIsolate, input);
            receiver0.sendBinary(data);
            // The operation is void, so there is no reply payload.
            return null;
        }

        static BinaryOutput sendClose(ProcessIsolate targetIsolate, BinaryInput input) throws Throwable {
            // Close reads only the handle; nothing else was written after it.
            long receiver = input.readLong();
            MessageEndpoint receiver0 = ReferenceHandles.resolve(receiver, MessageEndpoint.class);
            receiver0.sendClose();
            return null;
        }

        static BinaryOutput sendPing(ProcessIsolate targetIsolate, BinaryInput input) throws Throwable {
            // Reads the handle and then the marshalled ByteBuffer, the same order sendPing wrote
            // them.
            long receiver = input.readLong();
            MessageEndpoint receiver0 = ReferenceHandles.resolve(receiver, MessageEndpoint.class);
            ByteBuffer data = byteBufferMarshaller.read(targetIsolate, input);
            receiver0.sendPing(data);
            return null;
        }

        static BinaryOutput sendPong(ProcessIsolate targetIsolate, BinaryInput input) throws Throwable {
            // Reads the handle and then the marshalled ByteBuffer, the same order sendPong wrote
            // them.
            long receiver = input.readLong();
            MessageEndpoint receiver0 = ReferenceHandles.resolve(receiver, MessageEndpoint.class);
            ByteBuffer data = byteBufferMarshaller.read(targetIsolate, input);
            receiver0.sendPong(data);
            return null;
        }

        static BinaryOutput sendText(ProcessIsolate targetIsolate, BinaryInput input) throws Throwable {
            long receiver = input.readLong();
            MessageEndpoint receiver0 = ReferenceHandles.resolve(receiver, MessageEndpoint.class);
            // readString mirrors the writeString call in the start point.
            String message = input.readString();
            receiver0.sendText(message);
            return null;
        }
    }

    /**
     * Runs inside a native isolate and calls back into HotSpot. Each method fills a JValue
     * argument array and makes a static JNI call to the matching NativeToHSEndPoint method,
     * without entering or leaving any isolate.
     */
    private static final class NativeToHSStartPoint extends ForeignMessageEndpoint {

        private static final BinaryMarshaller<ByteBuffer> byteBufferMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            byteBufferMarshaller = config.lookupMarshaller(ByteBuffer.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        private final HSPeer peer;
        /**
         * Refers to the shared JNIData, so each call reuses the resolved class and method ids.
         */
        final JNIData jniMethods_;

        /**
         * Class and method ids resolved through JNI. Each descriptor must match a
         * NativeToHSEndPoint signature exactly; for example,
         * (Lorg/graalvm/polyglot/io/MessageEndpoint;J[B)V is sendBinary(MessageEndpoint, long,
         * byte[]) returning void.
         */
        static final class JNIData {
            /**
             * Shared by all instances and filled by the first constructor that finds it null.
             */
            static JNIData cache_;

            final JClass endPointClass;
            final JNIMethod sendBinaryMethod;
            final JNIMethod sendCloseMethod;
            final JNIMethod sendPingMethod;
            final JNIMethod sendPongMethod;
            final JNIMethod sendTextMethod;

            JNIData(JNIEnv jniEnv) {
                endPointClass = JNIClassCache.lookupClass(jniEnv, NativeToHSEndPoint.class);
                sendBinaryMethod = JNIMethod.findMethod(jniEnv, endPointClass, true, "sendBinary", "(Lorg/graalvm/polyglot/io/MessageEndpoint;J[B)V");
                sendCloseMethod = JNIMethod.findMethod(jniEnv, endPointClass, true, "sendClose", "(Lorg/graalvm/polyglot/io/MessageEndpoint;)V");
                sendPingMethod = JNIMethod.findMethod(jniEnv, endPointClass, true, "sendPing", "(Lorg/graalvm/polyglot/io/MessageEndpoint;J[B)V");
                sendPongMethod = JNIMethod.findMethod(jniEnv, endPointClass, true, "sendPong", "(Lorg/graalvm/polyglot/io/MessageEndpoint;J[B)V");
                sendTextMethod = JNIMethod.findMethod(jniEnv, endPointClass, true, "sendText", "(Lorg/graalvm/polyglot/io/MessageEndpoint;Ljava/lang/String;)V");
            }
        }

        NativeToHSStartPoint(HSPeer peer, JNIEnv jniEnv) {
            this.peer = peer;
            // Reads the static once. If it is null, the constructor builds JNIData from this env
            // and stores it, so later instances skip the lookups.
            JNIData cache = JNIData.cache_;
            if (cache == null) {
                cache = JNIData.cache_ = new JNIData(jniEnv);
            }
            jniMethods_ = cache;
        }

        @Override
        public HSPeer getPeer() {
            return peer;
        }

        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignMessageEndpoint` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }



        @Override
        public void sendBinary(ByteBuffer data) throws IOException {
            try {
                // Takes the JNIEnv of the current JNIMethodScope, so the caller must be inside
                // such a scope on this thread.
                JNIEnv jniEnv = JNIMethodScope.env();
                // Uses the same stack-or-malloc scheme as the entry points, chosen by inferSize.
                // For example, a 200-byte encoding stays in the 256-byte stack buffer, and a
                // 300-byte encoding gets a 300-byte malloc.
                int size0 = 256;
                CCharPointer nativeBuffer0 = StackValue.get(size0);
                JByteArray dataArray = JNI.nullptr();

                CCharPointer dataBuffer = nativeBuffer0;
                int dataBufferSize = size0;
                try {
                    int dataExactSize = byteBufferMarshaller.inferSize(data);
                    if (dataExactSize > size0) {
                        dataBuffer = (CCharPointer) UnmanagedMemory.malloc(dataExactSize);
                        dataBufferSize = dataExactSize;
                    }
                    // getPosition gives the number of bytes actually written, which can be less
                    // than the buffer size. Exactly that many bytes are copied into a new Java
                    // byte array, and the output is closed before the JNI call.
                    try (CCharPointerBinaryOutput output = BinaryOutput.create(dataBuffer, dataBufferSize, false)) {
                        byteBufferMarshaller.write(output, data);
                        int dataLength = output.getPosition();
                        dataArray = JNIUtil.NewByteArray(jniEnv, dataLength);
                        JNIUtil.SetByteArrayRegion(jniEnv, dataArray, 0, dataLength, output.getAddress());
                    }
                    // The arguments follow the descriptor order. They are the HotSpot
                    // MessageEndpoint object, the raw address of this isolate so the end point can
                    // find the NativeIsolate to decode against, and the byte array.
                    int jniCallSize = 3;
                    JValue jniArgs = StackValue.get(jniCallSize, JValue.class);
                    jniArgs.addressOf(0).setJObject(peer.getJObject());
                    jniArgs.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    jniArgs.addressOf(2).setJObject(dataArray);
                    // The call goes through ForeignException's JNI call helper; its failures reach
                    // the ForeignException catch below.
                    ForeignException.getJNICalls().callStaticVoid(jniEnv, jniMethods_.endPointClass, jniMethods_.sendBinaryMethod, jniArgs);
                } finally {
                    // Frees only the malloc'ed buffer. It runs even if marshalling or the JNI call
                    // fails.
                    if (dataBuffer != nativeBuffer0) {
                        UnmanagedMemory.free(dataBuffer);
                    }
                }
            } catch (ForeignException e) {
                // Decodes the throwable against the peer's isolate and rethrows it as the
                // original.
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public void sendClose() throws IOException {
            try {
                JNIEnv jniEnv = JNIMethodScope.env();
                // Close passes only the receiver object, matching its one-argument descriptor.
                int jniCallSize = 1;
                JValue jniArgs = StackValue.get(jniCallSize, JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                ForeignException.getJNICalls().callStaticVoid(jniEnv, jniMethods_.endPointClass, jniMethods_.sendCloseMethod, jniArgs);
            } catch (ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public void sendPing(ByteBuffer data) throws IOException {
            // Same encoding and argument layout as sendBinary, targeting sendPingMethod.
            try {
                JNIEnv jniEnv = JNIMethodScope.env();
                int size0 = 256;
                CCharPointer nativeBuffer0 = StackValue.get(size0);
                JByteArray dataArray = JNI.nullptr();

                CCharPointer dataBuffer = nativeBuffer0;
                int dataBufferSize = size0;
                try {
                    int dataExactSize = byteBufferMarshaller.inferSize(data);
                    if (dataExactSize > size0) {
                        dataBuffer = (CCharPointer) UnmanagedMemory.malloc(dataExactSize);
                        dataBufferSize = dataExactSize;
                    }
                    try (CCharPointerBinaryOutput output = BinaryOutput.create(dataBuffer, dataBufferSize, false)) {
                        byteBufferMarshaller.write(output, data);
                        int dataLength = output.getPosition();
                        dataArray = JNIUtil.NewByteArray(jniEnv, dataLength);
                        JNIUtil.SetByteArrayRegion(jniEnv, dataArray, 0, dataLength, output.getAddress());
                    }
                    int jniCallSize = 3;
                    JValue jniArgs = StackValue.get(jniCallSize, JValue.class);
                    jniArgs.addressOf(0).setJObject(peer.getJObject());
                    jniArgs.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    jniArgs.addressOf(2).setJObject(dataArray);
                    ForeignException.getJNICalls().callStaticVoid(jniEnv, jniMethods_.endPointClass, jniMethods_.sendPingMethod, jniArgs);
                } finally {
                    if (dataBuffer != nativeBuffer0) {
                        UnmanagedMemory.free(dataBuffer);
                    }
                }
            } catch (ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public void sendPong(ByteBuffer data) throws IOException {
            // Same encoding and argument layout as sendBinary, targeting sendPongMethod.
            try {
                JNIEnv jniEnv = JNIMethodScope.env();
                int size0 = 256;
                CCharPointer nativeBuffer0 = StackValue.get(size0);
                JByteArray dataArray = JNI.nullptr();

                CCharPointer dataBuffer = nativeBuffer0;
                int dataBufferSize = size0;
                try {
                    int dataExactSize = byteBufferMarshaller.inferSize(data);
                    if (dataExactSize > size0) {
                        dataBuffer = (CCharPointer) UnmanagedMemory.malloc(dataExactSize);
                        dataBufferSize = dataExactSize;
                    }
                    try (CCharPointerBinaryOutput output = BinaryOutput.create(dataBuffer, dataBufferSize, false)) {
                        byteBufferMarshaller.write(output, data);
                        int dataLength = output.getPosition();
                        dataArray = JNIUtil.NewByteArray(jniEnv, dataLength);
                        JNIUtil.SetByteArrayRegion(jniEnv, dataArray, 0, dataLength, output.getAddress());
                    }
                    int jniCallSize = 3;
                    JValue jniArgs = StackValue.get(jniCallSize, JValue.class);
                    jniArgs.addressOf(0).setJObject(peer.getJObject());
                    jniArgs.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    jniArgs.addressOf(2).setJObject(dataArray);
                    ForeignException.getJNICalls().callStaticVoid(jniEnv, jniMethods_.endPointClass, jniMethods_.sendPongMethod, jniArgs);
                } finally {
                    if (dataBuffer != nativeBuffer0) {
                        UnmanagedMemory.free(dataBuffer);
                    }
                }
            } catch (ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public void sendText(String message) throws IOException {
            try {
                JNIEnv jniEnv = JNIMethodScope.env();
                int jniCallSize = 2;
                JValue jniArgs = StackValue.get(jniCallSize, JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                // Creates a HotSpot String from message so it can be passed as a jobject argument.
                jniArgs.addressOf(1).setJObject(JNIUtil.createHSString(jniEnv, message));
                ForeignException.getJNICalls().callStaticVoid(jniEnv, jniMethods_.endPointClass, jniMethods_.sendTextMethod, jniArgs);
            } catch (ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }
    }

    /**
     * HotSpot side of the native-to-HotSpot path: static methods called over JNI by
     * NativeToHSStartPoint. Each decodes its arguments, calls the real MessageEndpoint and wraps
     * any Throwable into a ForeignException for the native caller.
     */
    private static class NativeToHSEndPoint {

        private static final BinaryMarshaller<ByteBuffer> byteBufferMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            byteBufferMarshaller = config.lookupMarshaller(ByteBuffer.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        /**
         * Called from native code through the method id in JNIData, so its name and signature must
         * stay in step with that descriptor.
         */
        @JNIEntryPoint
        static void sendBinary(MessageEndpoint receiver, long targetIsolateHandle, byte[] data) {
            try {
                // The handle is the raw isolate address sent by the start point. NativeIsolate.get
                // turns it back into the isolate the marshaller reads against.
                NativeIsolate targetIsolate = NativeIsolate.get(targetIsolateHandle);
                BinaryInput input = BinaryInput.create(data);
                ByteBuffer data0 = byteBufferMarshaller.read(targetIsolate, input);
                receiver.sendBinary(data0);
            } catch (Throwable t) {
                // Throwing it as a Java exception makes the static JNI call in the start point
                // fail. The native side then rebuilds the original error from the serialized form.
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static void sendClose(MessageEndpoint receiver) {
            try {
                // Close has no payload to decode.
                receiver.sendClose();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static void sendPing(MessageEndpoint receiver, long targetIsolateHandle, byte[] data) {
            try {
                // Same decoding as sendBinary, ending in sendPing on the receiver.
                NativeIsolate targetIsolate = NativeIsolate.get(targetIsolateHandle);
                BinaryInput input = BinaryInput.create(data);
                ByteBuffer data0 = byteBufferMarshaller.read(targetIsolate, input);
                receiver.sendPing(data0);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static void sendPong(MessageEndpoint receiver, long targetIsolateHandle, byte[] data) {
            try {
                // Same decoding as sendBinary, ending in sendPong on the receiver.
                NativeIsolate targetIsolate = NativeIsolate.get(targetIsolateHandle);
                BinaryInput input = BinaryInput.create(data);
                ByteBuffer data0 = byteBufferMarshaller.read(targetIsolate, input);
                receiver.sendPong(data0);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static void sendText(MessageEndpoint receiver, String message) {
            try {
                // The text arrives as a HotSpot String, so it is passed on without conversion.
                receiver.sendText(message);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }
    }
}
