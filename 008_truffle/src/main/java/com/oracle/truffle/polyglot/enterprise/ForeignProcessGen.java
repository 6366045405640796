/*
 * Forwards calls on java.lang.Process across an isolate boundary, with one proxy class and one
 * receiving class for each of two transports. Over a process-isolate channel,
 * ProcessToProcessStartPoint packs each call into a binary message: an int id, the receiver's long
 * handle and any arguments. The receiving side routes the message through dispatch to
 * ProcessToProcessEndPoint, which resolves the handle to the real Process, calls it and writes the
 * result back. Over JNI, NativeToHSStartPoint calls static @JNIEntryPoint methods of
 * NativeToHSEndPoint, which it finds by name and descriptor and caches in the shared JNIData. On
 * both transports, returned Process and stream objects come back as handles or JNI references and
 * are wrapped in new foreign proxies; ProcessHandle and TimeUnit cross as bytes produced by
 * marshallers, and remote exceptions arrive as ForeignException and are rethrown as the original
 * throwable.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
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
import org.graalvm.nativebridge.HSIsolate;
import org.graalvm.nativebridge.HSIsolateThread;
import org.graalvm.nativebridge.HSPeer;
import org.graalvm.nativebridge.Isolate;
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

/**
 * Holds the factories that pick a proxy class by peer type, the receiving-side dispatch switch,
 * and the call ids that both ends of the process channel must agree on.
 */
final class ForeignProcessGen {

    /**
     * Consulted on each create(Peer) call that receives an HSPeer; while it answers false, HotSpot
     * peers are rejected instead of being wrapped.
     */
    private static final BooleanSupplier INCLUDE_NATIVE_TO_HOTSPOT = new PolyglotIsolateGuestFeatureEnabled();

    /**
     * Call ids form the low 16 bits of every process-channel message; the sender ORs them with
     * SERVICE_SCOPE and dispatch switches on them. Both sides read these same constants, so
     * renumbering one changes which end point a message reaches.
     */
    private static final int DESTROY_ID = 0;
    private static final int DESTROY_FORCIBLY_ID = 1;
    private static final int EXIT_VALUE_ID = 2;
    private static final int GET_ERROR_STREAM_ID = 3;
    private static final int GET_INPUT_STREAM_ID = 4;
    private static final int GET_OUTPUT_STREAM_ID = 5;
    private static final int IS_ALIVE_ID = 6;
    private static final int PID_ID = 7;
    private static final int SUPPORTS_NORMAL_TERMINATION_ID = 8;
    private static final int TO_HANDLE_ID = 9;
    private static final int WAIT_FOR_EXIT_ID = 10;
    private static final int WAIT_FOR_TIMEOUT_ID = 11;

    /**
     * Only stores the peer; no isolate is entered until a Process method is called on the returned
     * proxy.
     */
    static ForeignProcess create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    /**
     * The env is used only when the shared JNIData cache is still empty, to resolve the end point
     * class and its method ids.
     */
    static ForeignProcess create(HSPeer peer, JNI.JNIEnv env) {
        return new NativeToHSStartPoint(peer, env);
    }

    /**
     * Chooses the transport from the peer's runtime type. This overload is also used by
     * destroyForcibly on the process transport to wrap a returned handle. A null peer fails both
     * instanceof checks and reaches the final exception, whose message then reads `null`.
     */
    static ForeignProcess create(Peer peer) {
        if (peer instanceof ProcessPeer) {
            return create((ProcessPeer) peer);
        }
        if (peer instanceof HSPeer) {
            HSPeer hsPeer = (HSPeer) peer;
            if (INCLUDE_NATIVE_TO_HOTSPOT.getAsBoolean()) {
                // Entering the HotSpot isolate is needed only to obtain a JNIEnv for the possible
                // JNIData lookup in the constructor; the finally block pairs every enter with a
                // leave, even when that lookup throws.
                HSIsolateThread thread = hsPeer.getIsolate().enter();
                try {
                    return create(hsPeer, thread.getJNIEnv());
                } finally {
                    thread.leave();
                }
            } else {
                // Reached when the supplier answers false. Rejecting here means no half-built JNI
                // proxy is ever returned.
                throw new IllegalArgumentException(String.format("Invalid peer: `%s`, native to hotspot start points are disabled by the factory include attribute.", hsPeer));
            }
        }
        // Any peer that is neither a ProcessPeer nor an HSPeer, including null, ends here.
        throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
    }

    /**
     * Entry point on the receiving side of the process channel. The input must already be past the
     * int message id, because each end point reads the receiver handle first. The returned output
     * holds the reply, or is null when the call has no reply, as with destroy.
     */
    static BinaryOutput dispatch(int messageId, ProcessIsolate isolate, BinaryInput input) throws Throwable {
        BinaryOutput output;
        // The low 16 bits hold the call id, the high bits the service scope.
        switch (messageId & 0xffff) {
            // Example: with a service scope of 5 the pid message is 0x50007; masking with 0xffff
            // leaves 7, which is PID_ID, so the call is routed to ProcessToProcessEndPoint.pid.
            case DESTROY_ID:
                output = ProcessToProcessEndPoint.destroy(isolate, input);
                break;
            case DESTROY_FORCIBLY_ID:
                output = ProcessToProcessEndPoint.destroyForcibly(isolate, input);
                break;
            case EXIT_VALUE_ID:
                output = ProcessToProcessEndPoint.exitValue(isolate, input);
                break;
            case GET_ERROR_STREAM_ID:
                output = ProcessToProcessEndPoint.getErrorStream(isolate, input);
                break;
            case GET_INPUT_STREAM_ID:
                output = ProcessToProcessEndPoint.getInputStream(isolate, input);
                break;
            case GET_OUTPUT_STREAM_ID:
                output = ProcessToProcessEndPoint.getOutputStream(isolate, input);
                break;
            case IS_ALIVE_ID:
                output = ProcessToProcessEndPoint.isAlive(isolate, input);
                break;
            case PID_ID:
                output = ProcessToProcessEndPoint.pid(isolate, input);
                break;
            case SUPPORTS_NORMAL_TERMINATION_ID:
                output = ProcessToProcessEndPoint.supportsNormalTermination(isolate, input);
                break;
            case TO_HANDLE_ID:
                output = ProcessToProcessEndPoint.toHandle(isolate, input);
                break;
            case WAIT_FOR_EXIT_ID:
                output = ProcessToProcessEndPoint.waitForExit(isolate, input);
                break;
            case WAIT_FOR_TIMEOUT_ID:
                output = ProcessToProcessEndPoint.waitForTimeout(isolate, input);
                break;
            // The message keeps the full unmasked id, scope bits included, which shows both the
            // service and the call that failed to match.
            default:
                throw new IllegalArgumentException("Unknown message id " + messageId);
        }
        return output;
    }

    /**
     * Sender-side proxy for the process transport. Each method follows the same steps: enter the
     * isolate thread, write the scoped id and the peer handle, send and block for the reply,
     * decode it, and leave the thread in a finally block.
     */
    private static final class ProcessToProcessStartPoint extends ForeignProcess {

        /**
         * Service id shifted into the high 16 bits. OR-ing it with a call id lets the receiver
         * separate the service by the high bits from the call by the low 16.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignProcess.class) << 16;
        /**
         * These marshallers are looked up once, when the class is initialized, from the shared
         * PolyglotMarshallerConfig. The end point class holds its own copies, so both sides encode
         * ProcessHandle and TimeUnit with the same configuration.
         */
        private static final BinaryMarshaller<ProcessHandle> processHandleMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        private static final BinaryMarshaller<TimeUnit> timeUnitMarshaller;
        static {
            MarshallerConfig instance = PolyglotMarshallerConfig.getInstance();
            processHandleMarshaller = instance.lookupMarshaller(ProcessHandle.class);
            throwableMarshaller = instance.lookupMarshaller(Throwable.class);
            timeUnitMarshaller = instance.lookupMarshaller(TimeUnit.class);
        }

        /**
         * Names the remote Process by isolate and long handle. It is final, which is why setPeer
         * cannot replace it.
         */
        private final ProcessPeer peer;

        ProcessToProcessStartPoint(ProcessPeer peer) {
            this.peer = peer;
        }

        @Override
        public ProcessPeer getPeer() {
            return peer;
        }

        /**
         * Always throws, because the peer field is final and cannot be replaced.
         */
        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException(
                    "The definition class `ForeignProcess` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public void destroy() {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                // The buffer holds exactly Integer.BYTES + Long.BYTES = 12 bytes: 4 for the scoped
                // id and 8 for the handle, in the order the end point reads them.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | DESTROY_ID);
                output.writeLong(peer.getHandle());
                try {
                    // The reply is ignored because the destroy end point returns no output.
                    thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    // handleIsolateDeath is expected to throw. The AssertionError after it only
                    // marks a fall-through that should never happen and lets the method end
                    // without a value.
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    // The ForeignException carries the remote throwable in encoded form;
                    // throwOriginalException decodes it with throwableMarshaller in this isolate's
                    // context. The throw keyword lets the catch block end the method.
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                // Runs on success and on every exception path, so each enter is matched by exactly
                // one leave.
                thread.leave();
            }
        }

        @Override
        public Process destroyForcibly() {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                // Same 12-byte request layout as destroy; the reply is a single long handle.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | DESTROY_FORCIBLY_ID);
                output.writeLong(peer.getHandle());
                BinaryInput result;
                try {
                    result = thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                // The reply's first 8 bytes are the handle that the end point registered for the
                // Process returned by destroyForcibly.
                long id = result.readLong();
                // A handle of 0 becomes null. Any other value becomes a new peer in the same
                // isolate and goes through create(Peer), which yields another process-transport
                // proxy.
                return id != 0L ? ForeignProcessGen.create(Peer.create(isolate, id)) : null;
            } finally {
                thread.leave();
            }
        }

        @Override
        public int exitValue() {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | EXIT_VALUE_ID);
                output.writeLong(peer.getHandle());
                BinaryInput result;
                try {
                    result = thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                // The reply holds the single int written by the exitValue end point. Exceptions
                // thrown by the remote exitValue arrive instead through the ForeignException
                // branch above.
                return result.readInt();
            } finally {
                thread.leave();
            }
        }

        @Override
        public InputStream getErrorStream() {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | GET_ERROR_STREAM_ID);
                output.writeLong(peer.getHandle());
                BinaryInput result;
                try {
                    result = thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                // Reads the handle the end point created for the remote error stream.
                long id = result.readLong();
                // Handle 0 maps to null; any other handle is wrapped as a foreign InputStream, so
                // reads on it are forwarded back to the remote stream.
                return id != 0L ? ForeignInputStreamGen.create(Peer.create(isolate, id)) : null;
            } finally {
                thread.leave();
            }
        }

        @Override
        public InputStream getInputStream() {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | GET_INPUT_STREAM_ID);
                output.writeLong(peer.getHandle());
                BinaryInput result;
                try {
                    result = thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                long id = result.readLong();
                // Same handle-to-proxy mapping as getErrorStream, for the process's standard
                // output stream.
                return id != 0L ? ForeignInputStreamGen.create(Peer.create(isolate, id)) : null;
            } finally {
                thread.leave();
            }
        }

        @Override
        public OutputStream getOutputStream() {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | GET_OUTPUT_STREAM_ID);
                output.writeLong(peer.getHandle());
                BinaryInput result;
                try {
                    result = thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                long id = result.readLong();
                // Handle 0 maps to null; any other handle is wrapped as a foreign OutputStream
                // whose writes are forwarded to the remote process's stdin.
                return id != 0L ? ForeignOutputStreamGen.create(Peer.create(isolate, id)) : null;
            } finally {
                thread.leave();
            }
        }

        @Override
        public boolean isAlive() {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | IS_ALIVE_ID);
                output.writeLong(peer.getHandle());
                BinaryInput result;
                try {
                    result = thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                // The reply is a single boolean written by the isAlive end point.
                return result.readBoolean();
            } finally {
                thread.leave();
            }
        }

        @Override
        public long pid() {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | PID_ID);
                output.writeLong(peer.getHandle());
                BinaryInput result;
                try {
                    result = thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                // The pid is read as the 8-byte long that the end point writes.
                return result.readLong();
            } finally {
                thread.leave();
            }
        }

        @Override
        public boolean supportsNormalTermination() {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | SUPPORTS_NORMAL_TERMINATION_ID);
                output.writeLong(peer.getHandle());
                BinaryInput result;
                try {
                    result = thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                // The reply is a single boolean, read the same way as in isAlive.
                return result.readBoolean();
            } finally {
                thread.leave();
            }
        }

        @Override
        public ProcessHandle toHandle() {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | TO_HANDLE_ID);
                output.writeLong(peer.getHandle());
                BinaryInput result;
                try {
                    result = thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                // ProcessHandle is sent by value: the marshaller decodes the bytes into a local
                // object instead of creating a proxy.
                return processHandleMarshaller.read(isolate, result);
            } finally {
                thread.leave();
            }
        }

        @Override
        public int waitFor() throws InterruptedException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | WAIT_FOR_EXIT_ID);
                output.writeLong(peer.getHandle());
                BinaryInput result;
                try {
                    result = thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                // Blocks until the remote waitFor returns. The reply is the 4-byte exit code.
                return result.readInt();
            } finally {
                thread.leave();
            }
        }

        @Override
        public boolean waitFor(long timeout, TimeUnit unit) throws InterruptedException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                // Size = 4 (id) + 8 (handle) + 8 (timeout) + the encoded unit size. The write
                // order below must match the read order in waitForTimeout: handle, then timeout,
                // then unit.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES + Long.BYTES + timeUnitMarshaller.inferSize(unit));
                output.writeInt(SERVICE_SCOPE | WAIT_FOR_TIMEOUT_ID);
                output.writeLong(peer.getHandle());
                output.writeLong(timeout);
                timeUnitMarshaller.write(output, unit);
                BinaryInput result;
                try {
                    result = thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                // The boolean is the remote waitFor result, false when the timeout ran out first.
                return result.readBoolean();
            } finally {
                thread.leave();
            }
        }
    }

    /**
     * Receiving side of the process transport. Each method resolves the leading handle to the
     * local Process, calls it, and writes the result into a buffer claimed from the input, so the
     * request buffer is reused for the reply.
     */
    private static final class ProcessToProcessEndPoint {

        /**
         * Only the two marshallers needed to encode a ProcessHandle reply and decode a TimeUnit
         * argument are held here.
         */
        private static final BinaryMarshaller<ProcessHandle> processHandleMarshaller;
        private static final BinaryMarshaller<TimeUnit> timeUnitMarshaller;

        static {
            MarshallerConfig instance = PolyglotMarshallerConfig.getInstance();
            processHandleMarshaller = instance.lookupMarshaller(ProcessHandle.class);
            timeUnitMarshaller = instance.lookupMarshaller(TimeUnit.class);
        }

        /**
         * Returning null tells dispatch's caller that there is no reply payload, which matches the
         * sender ignoring the reply.
         */
        static BinaryOutput destroy(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Process receiver = ReferenceHandles.resolve(input.readLong(), Process.class);
            receiver.destroy();
            return null;
        }

        /**
         * Returns the Process produced by destroyForcibly to the sender as a new handle instead of
         * by value.
         */
        static BinaryOutput destroyForcibly(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Process receiver = ReferenceHandles.resolve(input.readLong(), Process.class);
            Process result = receiver.destroyForcibly();
            // claimBuffer takes over the input's storage, so all reads from the input must happen
            // before this call.
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            // Registers the returned Process so the sender can name it by a long id in later
            // calls.
            output.writeLong(ReferenceHandles.create(result));
            return output;
        }

        /**
         * Writes the exit value as one int. Any exception thrown by exitValue leaves through the
         * throws clause instead of producing a reply.
         */
        static BinaryOutput exitValue(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Process receiver = ReferenceHandles.resolve(input.readLong(), Process.class);
            int result = receiver.exitValue();
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeInt(result);
            return output;
        }

        /**
         * The returned stream is registered as a handle; the sender wraps it as a foreign
         * InputStream.
         */
        static BinaryOutput getErrorStream(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Process receiver = ReferenceHandles.resolve(input.readLong(), Process.class);
            InputStream result = receiver.getErrorStream();
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeLong(ReferenceHandles.create(result));
            return output;
        }

        /**
         * Same as getErrorStream, for the process's standard output.
         */
        static BinaryOutput getInputStream(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Process receiver = ReferenceHandles.resolve(input.readLong(), Process.class);
            InputStream result = receiver.getInputStream();
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeLong(ReferenceHandles.create(result));
            return output;
        }

        /**
         * The returned OutputStream is registered as a handle; the sender wraps it as a foreign
         * OutputStream.
         */
        static BinaryOutput getOutputStream(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Process receiver = ReferenceHandles.resolve(input.readLong(), Process.class);
            OutputStream result = receiver.getOutputStream();
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeLong(ReferenceHandles.create(result));
            return output;
        }

        /**
         * Replies with one boolean, which the sender reads with readBoolean.
         */
        static BinaryOutput isAlive(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Process receiver = ReferenceHandles.resolve(input.readLong(), Process.class);
            boolean result = receiver.isAlive();
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeBoolean(result);
            return output;
        }

        /**
         * Replies with the pid as an 8-byte long.
         */
        static BinaryOutput pid(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Process receiver = ReferenceHandles.resolve(input.readLong(), Process.class);
            long result = receiver.pid();
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeLong(result);
            return output;
        }

        /**
         * Replies with one boolean, the same layout as isAlive.
         */
        static BinaryOutput supportsNormalTermination(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Process receiver = ReferenceHandles.resolve(input.readLong(), Process.class);
            boolean result = receiver.supportsNormalTermination();
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeBoolean(result);
            return output;
        }

        /**
         * Unlike the stream calls, the ProcessHandle is encoded by value with the marshaller
         * rather than registered as a handle.
         */
        static BinaryOutput toHandle(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Process receiver = ReferenceHandles.resolve(input.readLong(), Process.class);
            ProcessHandle result = receiver.toHandle();
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            processHandleMarshaller.write(output, result);
            return output;
        }

        /**
         * Blocks this receiving thread until the process exits, then replies with the exit code as
         * one int.
         */
        static BinaryOutput waitForExit(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Process receiver = ReferenceHandles.resolve(input.readLong(), Process.class);
            int result = receiver.waitFor();
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeInt(result);
            return output;
        }

        /**
         * Reads the arguments in the order the sender wrote them: handle, timeout, then the
         * encoded TimeUnit. The buffer is claimed only after the last read.
         */
        static BinaryOutput waitForTimeout(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Process receiver = ReferenceHandles.resolve(input.readLong(), Process.class);
            long timeout = input.readLong();
            TimeUnit unit = timeUnitMarshaller.read(isolate, input);
            boolean result = receiver.waitFor(timeout, unit);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeBoolean(result);
            return output;
        }
    }

    /**
     * Native-side proxy that forwards each call to HotSpot over JNI. Each method stores the peer's
     * JObject as the first JValue argument, calls the matching static end point method through
     * ForeignException.getJNICalls, and rethrows any ForeignException as the original throwable in
     * the peer's isolate.
     */
    private static final class NativeToHSStartPoint extends ForeignProcess {

        private static final BinaryMarshaller<ProcessHandle> processHandleMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        private static final BinaryMarshaller<TimeUnit> timeUnitMarshaller;
        static {
            MarshallerConfig instance = PolyglotMarshallerConfig.getInstance();
            processHandleMarshaller = instance.lookupMarshaller(ProcessHandle.class);
            throwableMarshaller = instance.lookupMarshaller(Throwable.class);
            timeUnitMarshaller = instance.lookupMarshaller(TimeUnit.class);
        }

        private final HSPeer peer;
        /**
         * Shared class and method ids; every instance points to the same JNIData once the cache is
         * filled.
         */
        final JNIData jniMethods;

        NativeToHSStartPoint(HSPeer peer, JNI.JNIEnv env) {
            this.peer = peer;
            // The first constructed proxy resolves the ids with its env and stores them in the
            // static cache; later instances reuse them without any JNI lookups.
            JNIData data = JNIData.cache;
            if (data == null) {
                data = JNIData.cache = new JNIData(env);
            }
            this.jniMethods = data;
        }

        @Override
        public HSPeer getPeer() {
            return peer;
        }

        /**
         * Always throws; the peer is final for this proxy too.
         */
        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException(
                    "The definition class `ForeignProcess` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public void destroy() {
            try {
                // The env comes from the current JNI method scope, so these methods must run
                // inside one rather than use the env passed at construction.
                JNI.JNIEnv env = JNIMethodScope.env();
                // A stack slot for one argument matches the single-Process descriptor of the
                // target method.
                JNI.JValue jniArgs = StackValue.get(1, JNI.JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                ForeignException.getJNICalls().callStaticVoid(env, jniMethods.endPointClass, jniMethods.destroyMethod, jniArgs);
            } catch (ForeignException foreignExcetion) {
                throw foreignExcetion.throwOriginalException((Isolate) peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public Process destroyForcibly() {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                JNI.JValue jniArgs = StackValue.get(1, JNI.JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                JNI.JObject result = ForeignException.getJNICalls().callStaticJObject(env, jniMethods.endPointClass, jniMethods.destroyForciblyMethod, jniArgs);
                // A null JNI result becomes null; otherwise the returned HotSpot Process is
                // wrapped as a new HSPeer proxy using the current env.
                return result.isNonNull() ? ForeignProcessGen.create(Peer.create(env, result), env) : null;
            } catch (ForeignException foreignExcetion) {
                throw foreignExcetion.throwOriginalException((Isolate) peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public int exitValue() {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                JNI.JValue jniArgs = StackValue.get(1, JNI.JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                // The int comes straight from the JNI static call; no decoding step is needed for
                // primitive results.
                return ForeignException.getJNICalls().callStaticInt(env, jniMethods.endPointClass, jniMethods.exitValueMethod, jniArgs);
            } catch (ForeignException foreignExcetion) {
                throw foreignExcetion.throwOriginalException((Isolate) peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public InputStream getErrorStream() {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                JNI.JValue jniArgs = StackValue.get(1, JNI.JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                JNI.JObject result = ForeignException.getJNICalls().callStaticJObject(env, jniMethods.endPointClass, jniMethods.getErrorStreamMethod, jniArgs);
                // A null reference maps to null; any other reference becomes a foreign InputStream
                // over a new HSPeer.
                return result.isNonNull() ? ForeignInputStreamGen.create(Peer.create(env, result), env) : null;
            } catch (ForeignException foreignExcetion) {
                throw foreignExcetion.throwOriginalException((Isolate) peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public InputStream getInputStream() {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                JNI.JValue jniArgs = StackValue.get(1, JNI.JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                JNI.JObject result = ForeignException.getJNICalls().callStaticJObject(env, jniMethods.endPointClass, jniMethods.getInputStreamMethod, jniArgs);
                return result.isNonNull() ? ForeignInputStreamGen.create(Peer.create(env, result), env) : null;
            } catch (ForeignException foreignExcetion) {
                throw foreignExcetion.throwOriginalException((Isolate) peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public OutputStream getOutputStream() {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                JNI.JValue jniArgs = StackValue.get(1, JNI.JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                JNI.JObject result = ForeignException.getJNICalls().callStaticJObject(env, jniMethods.endPointClass, jniMethods.getOutputStreamMethod, jniArgs);
                // A null reference maps to null; any other reference becomes a foreign
                // OutputStream proxy.
                return result.isNonNull() ? ForeignOutputStreamGen.create(Peer.create(env, result), env) : null;
            } catch (ForeignException foreignExcetion) {
                throw foreignExcetion.throwOriginalException((Isolate) peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public boolean isAlive() {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                JNI.JValue jniArgs = StackValue.get(1, JNI.JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                // Primitive booleans cross JNI directly, so no marshaller is involved.
                return ForeignException.getJNICalls().callStaticBoolean(env, jniMethods.endPointClass, jniMethods.isAliveMethod, jniArgs);
            } catch (ForeignException foreignExcetion) {
                throw foreignExcetion.throwOriginalException((Isolate) peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public long pid() {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                JNI.JValue jniArgs = StackValue.get(1, JNI.JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                // The pid arrives as the jlong return of the static call.
                return ForeignException.getJNICalls().callStaticLong(env, jniMethods.endPointClass, jniMethods.pidMethod, jniArgs);
            } catch (ForeignException foreignExcetion) {
                throw foreignExcetion.throwOriginalException((Isolate) peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public boolean supportsNormalTermination() {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                JNI.JValue jniArgs = StackValue.get(1, JNI.JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                return ForeignException.getJNICalls().callStaticBoolean(env, jniMethods.endPointClass, jniMethods.supportsNormalTerminationMethod, jniArgs);
            } catch (ForeignException foreignExcetion) {
                throw foreignExcetion.throwOriginalException((Isolate) peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public ProcessHandle toHandle() {
            // The isolate is read before the try block so the catch clause can use it to decode a
            // foreign exception.
            HSIsolate isolate = peer.getIsolate();
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                // A stack buffer of DEFAULT_BUFFER_SIZE (256) bytes avoids allocation for small
                // encoded handles.
                CCharPointer preAllocatedBufferPointer = StackValue.get((int) NativeToHSEndPoint.DEFAULT_BUFFER_SIZE);
                JNI.JValue jniArgs = StackValue.get(1, JNI.JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                // The end point returns the ProcessHandle already encoded as a byte[], matching
                // the "[B" return in its descriptor.
                JNI.JByteArray result = (JNI.JByteArray) ForeignException.getJNICalls().callStaticJObject(env, jniMethods.endPointClass, jniMethods.toHandleMethod, jniArgs);
                int len = JNIUtil.GetArrayLength(env, result);
                // Example: a 200-byte array is copied into the 256-byte stack buffer, while a
                // 300-byte array gets malloc(300).
                CCharPointer resultBuffer = len <= NativeToHSEndPoint.DEFAULT_BUFFER_SIZE ? preAllocatedBufferPointer : UnmanagedMemory.malloc(len);
                try {
                    JNIUtil.GetByteArrayRegion(env, result, 0, len, resultBuffer);
                    BinaryInput input = BinaryInput.create(resultBuffer, len);
                    return processHandleMarshaller.read(isolate, input);
                } finally {
                    // Only memory from malloc is freed; the stack buffer must not be passed to
                    // free.
                    if (resultBuffer != preAllocatedBufferPointer) {
                        UnmanagedMemory.free(resultBuffer);
                    }
                }
            } catch (ForeignException foreignExcetion) {
                throw foreignExcetion.throwOriginalException((Isolate) isolate, throwableMarshaller);
            }
        }

        @Override
        public int waitFor() throws InterruptedException {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                JNI.JValue jniArgs = StackValue.get(1, JNI.JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                // waitForMethod2 is the overload with descriptor (Process)I, which takes no
                // timeout.
                return ForeignException.getJNICalls().callStaticInt(env, jniMethods.endPointClass, jniMethods.waitForMethod2, jniArgs);
            } catch (ForeignException foreignExcetion) {
                throw foreignExcetion.throwOriginalException((Isolate) peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public boolean waitFor(long timeout, TimeUnit unit) throws InterruptedException {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                CCharPointer preallocatedBuffer = StackValue.get((int) NativeToHSEndPoint.DEFAULT_BUFFER_SIZE);
                // Starts with the marshaller's size estimate for the unit; after writing, len is
                // replaced by the real byte count.
                int len = timeUnitMarshaller.inferSize(unit);
                CCharPointer buffer;
                int bufferLength;
                // Estimates above 256 bytes get an exact-size malloc; smaller ones use the stack
                // buffer with its full 256-byte capacity.
                if (len > NativeToHSEndPoint.DEFAULT_BUFFER_SIZE) {
                    buffer = UnmanagedMemory.malloc(len);
                    bufferLength = len;
                } else {
                    buffer = preallocatedBuffer;
                    bufferLength = (int) NativeToHSEndPoint.DEFAULT_BUFFER_SIZE;
                }
                try {
                    JNI.JByteArray data;
                    try (BinaryOutput.CCharPointerBinaryOutput output = BinaryOutput.create(buffer, bufferLength, false)) {
                        timeUnitMarshaller.write(output, unit);
                        // The position after writing is the true encoded length, so the new Java
                        // byte[] holds only the written bytes.
                        len = output.getPosition();
                        data = JNIUtil.NewByteArray(env, len);
                        JNIUtil.SetByteArrayRegion(env, data, 0, len, output.getAddress());
                    }
                    // Four slots match the descriptor (Process, long, long, byte[]): receiver, raw
                    // value of the calling isolate, timeout, encoded unit. The end point uses the
                    // isolate value to find the context for decoding the unit.
                    JNI.JValue jniArgs = StackValue.get(4, JNI.JValue.class);
                    jniArgs.addressOf(0).setJObject(peer.getJObject());
                    jniArgs.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    jniArgs.addressOf(2).setLong(timeout);
                    jniArgs.addressOf(3).setJObject(data);
                    return ForeignException.getJNICalls().callStaticBoolean(env, jniMethods.endPointClass, jniMethods.waitForMethod3, jniArgs);
                } finally {
                    // Frees the buffer only when it came from malloc; the stack buffer is released
                    // automatically.
                    if (buffer != preallocatedBuffer) {
                        UnmanagedMemory.free(buffer);
                    }
                }
            } catch (ForeignException foreignExcetion) {
                throw foreignExcetion.throwOriginalException((Isolate) peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * Class and method ids resolved by name and JNI descriptor against NativeToHSEndPoint.
         * Each descriptor must match a static method there exactly, for example
         * (Ljava/lang/Process;JJ[B)Z for the four-argument waitFor, or the lookup in the
         * constructor will not find it.
         */
        static final class JNIData {

            /**
             * Filled by the first NativeToHSStartPoint constructor and read by every later one.
             */
            static JNIData cache;

            final JNI.JClass endPointClass;
            final JNICalls.JNIMethod destroyMethod;
            final JNICalls.JNIMethod destroyForciblyMethod;
            final JNICalls.JNIMethod exitValueMethod;
            final JNICalls.JNIMethod getErrorStreamMethod;
            final JNICalls.JNIMethod getInputStreamMethod;
            final JNICalls.JNIMethod getOutputStreamMethod;
            final JNICalls.JNIMethod isAliveMethod;
            final JNICalls.JNIMethod pidMethod;
            final JNICalls.JNIMethod supportsNormalTerminationMethod;
            final JNICalls.JNIMethod toHandleMethod;
            final JNICalls.JNIMethod waitForMethod2;
            final JNICalls.JNIMethod waitForMethod3;

            JNIData(JNI.JNIEnv env) {
                // The class is found through JNIClassCache, and all method ids below are looked up
                // on this class.
                endPointClass = JNIClassCache.lookupClass(env, NativeToHSEndPoint.class);
                destroyMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "destroy", "(Ljava/lang/Process;)V");
                destroyForciblyMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "destroyForcibly", "(Ljava/lang/Process;)Ljava/lang/Process;");
                exitValueMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "exitValue", "(Ljava/lang/Process;)I");
                getErrorStreamMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "getErrorStream", "(Ljava/lang/Process;)Ljava/io/InputStream;");
                getInputStreamMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "getInputStream", "(Ljava/lang/Process;)Ljava/io/InputStream;");
                getOutputStreamMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "getOutputStream", "(Ljava/lang/Process;)Ljava/io/OutputStream;");
                isAliveMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "isAlive", "(Ljava/lang/Process;)Z");
                pidMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "pid", "(Ljava/lang/Process;)J");
                supportsNormalTerminationMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "supportsNormalTermination", "(Ljava/lang/Process;)Z");
                toHandleMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "toHandle", "(Ljava/lang/Process;)[B");
                waitForMethod2 = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "waitFor", "(Ljava/lang/Process;)I");
                waitForMethod3 = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "waitFor", "(Ljava/lang/Process;JJ[B)Z");
            }
        }
    }

    /**
     * HotSpot side of the JNI transport. Each entry point calls the Process and converts any
     * Throwable into a ForeignException with throwableMarshaller, so the native caller can rebuild
     * and rethrow the original.
     */
    private static class NativeToHSEndPoint {

        /**
         * Used by NativeToHSStartPoint both as the size of its stack buffers and as the threshold
         * above which it switches to malloc.
         */
        private static final long DEFAULT_BUFFER_SIZE = 256;

        /**
         * Encode a ProcessHandle result, wrap thrown exceptions, and decode the TimeUnit argument.
         */
        private static final BinaryMarshaller<ProcessHandle> processHandleMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        private static final BinaryMarshaller<TimeUnit> timeUnitMarshaller;
        static {
            MarshallerConfig instance = PolyglotMarshallerConfig.getInstance();
            processHandleMarshaller = instance.lookupMarshaller(ProcessHandle.class);
            throwableMarshaller = instance.lookupMarshaller(Throwable.class);
            timeUnitMarshaller = instance.lookupMarshaller(TimeUnit.class);
        }

        @JNIEntryPoint
        static void destroy(Process receiver) {
            try {
                receiver.destroy();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static Process destroyForcibly(Process receiver) {
            try {
                return receiver.destroyForcibly();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static int exitValue(Process receiver) {
            try {
                return receiver.exitValue();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static InputStream getErrorStream(Process receiver) {
            try {
                return receiver.getErrorStream();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static InputStream getInputStream(Process receiver) {
            try {
                return receiver.getInputStream();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static OutputStream getOutputStream(Process receiver) {
            try {
                return receiver.getOutputStream();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static boolean isAlive(Process receiver) {
            try {
                return receiver.isAlive();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static long pid(Process receiver) {
            try {
                return receiver.pid();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static boolean supportsNormalTermination(Process receiver) {
            try {
                return receiver.supportsNormalTermination();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static byte[] toHandle(Process receiver) {
            try {
                ProcessHandle result = receiver.toHandle();
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(processHandleMarshaller.inferSize(result));
                processHandleMarshaller.write(output, result);
                return output.getArray();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static int waitFor(Process receiver) {
            try {
                return receiver.waitFor();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static boolean waitFor(Process receiver,
                        long isolateId,
                        long timeout,
                        byte[] dataBuffer) {
            try {
                NativeIsolate isolate = NativeIsolate.get(isolateId);
                // dataBuffer holds only the encoded TimeUnit; the timeout arrives separately as a
                // long.
                BinaryInput input = BinaryInput.create(dataBuffer);
                return receiver.waitFor(timeout, timeUnitMarshaller.read(isolate, input));
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }
    }
}
