/*
 * Routes queries about an instrument (equality, id, name, option descriptors, source option
 * descriptors, version, website, hash code) from a local proxy object to the real instrument in
 * another isolate, and returns the answer. create picks one of two transports by peer type.
 * HSToNativeStartPoint calls native methods that bind, by their JNI-style names, to the C entry
 * points of HSToNativeEndPoint. ProcessToProcessStartPoint writes a binary request (a header int,
 * then handles) that the other process passes to dispatch, which picks a ProcessToProcessEndPoint
 * method from the header's low 16 bits. Every start-point call enters the peer's isolate and
 * leaves it in a finally block, and foreign failures are rebuilt into the original throwable.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.graalvm.jniutils.JNI;
import org.graalvm.jniutils.JNIMethodScope;
import org.graalvm.jniutils.JNIUtil;
import org.graalvm.nativebridge.BinaryInput;
import org.graalvm.nativebridge.BinaryMarshaller;
import org.graalvm.nativebridge.BinaryOutput;
import org.graalvm.nativebridge.ForeignException;
import org.graalvm.nativebridge.ForeignObject;
import org.graalvm.nativebridge.Isolate;
import org.graalvm.nativebridge.IsolateDeathException;
import org.graalvm.nativebridge.NativeIsolate;
import org.graalvm.nativebridge.NativeIsolateThread;
import org.graalvm.nativebridge.NativePeer;
import org.graalvm.nativebridge.Peer;
import org.graalvm.nativebridge.ProcessIsolate;
import org.graalvm.nativebridge.ProcessIsolateThread;
import org.graalvm.nativebridge.ProcessPeer;
import org.graalvm.nativebridge.ReferenceHandles;
import org.graalvm.nativeimage.c.function.CEntryPoint;
import org.graalvm.options.OptionDescriptors;
import org.graalvm.polyglot.impl.AbstractPolyglotImpl;
import org.graalvm.word.WordFactory;

/**
 * Keeps both transports next to one set of method ids, so the sending and receiving sides of the
 * process transport use the same numbering.
 */
final class ForeignInstrumentDispatchGen {

    /**
     * Method ids carried in the low 16 bits of each process message header. A start point ORs one
     * into SERVICE_SCOPE and dispatch switches on it, so each value must match on both sides and
     * stay below 0x10000.
     */
    private static final int EQUALS_ID = 0;
    private static final int GET_ID_ID = 1;
    private static final int GET_NAME_ID = 2;
    private static final int GET_OPTIONS_ID = 3;
    private static final int GET_SOURCE_OPTIONS_ID = 4;
    private static final int GET_VERSION_ID = 5;
    private static final int GET_WEBSITE_ID = 6;
    private static final int HASH_CODE_ID = 7;

    /**
     * Chooses the transport by exact class identity, so a subclass of NativePeer or ProcessPeer
     * does not match and ends in the exception branch. spi is handed unchanged to the
     * ForeignInstrumentDispatch constructor of the chosen transport.
     */
    static ForeignInstrumentDispatch create(AbstractPolyglotImpl spi, Class<? extends Peer> peerType) {
        if (peerType == NativePeer.class) {
            return new HSToNativeStartPoint(spi);
        } else if (peerType == ProcessPeer.class) {
            return new ProcessToProcessStartPoint(spi);
        } else {
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peerType));
        }
    }

    /**
     * Host-side transport for native isolates. Each override unwraps the ForeignObject's
     * NativePeer, enters its isolate on the current thread, and calls a static native method with
     * the isolate thread id and the receiver's handle. The call crosses into the
     * HSToNativeEndPoint entry point whose exported name matches that native method.
     */
    private static final class HSToNativeStartPoint extends ForeignInstrumentDispatch {

        /**
         * Rebuilds the original throwable from a ForeignException's payload when a native call
         * fails; looked up once per class from the shared marshaller config.
         */
        private static final BinaryMarshaller<Throwable> throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);

        /**
         * Per-instance caches for the two option queries, keyed by the instrument object. Weak
         * keys let an entry disappear once its instrument is no longer strongly reachable. The
         * synchronized wrapper makes each single get or put atomic, but not a get followed by a
         * put.
         */
        private final Map<Object, OptionDescriptors> getOptionsCache = Collections.synchronizedMap(new WeakHashMap<>());
        private final Map<Object, OptionDescriptors> getSourceOptionsCache = Collections.synchronizedMap(new WeakHashMap<>());

        HSToNativeStartPoint(AbstractPolyglotImpl spi) {
            super(spi);
        }

        /**
         * Equality is decided inside the native isolate, not on this side; the result is whatever
         * the remote delegate's equals returns for the two resolved receivers.
         */
        @Override
        public boolean equals(Object instrument, Object other) {
            // The casts assume instrument is a ForeignObject backed by a NativePeer; any other
            // argument fails with ClassCastException before the isolate is entered.
            NativePeer nativeObjectPeer = (NativePeer) ((ForeignObject) instrument).getPeer();
            NativeIsolate isolate = nativeObjectPeer.getIsolate();
            // enter attaches the current thread to the isolate. Every path after this point
            // reaches the finally block that leaves it, including the failing ones.
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                // A null other is sent as handle 0, since the native long parameter cannot carry
                // null; a non-null other must also be a ForeignObject.
                long otherHandle = other != null ? ((ForeignObject) other).getPeer().getHandle() : 0L;
                return equals0(isolateThread.getIsolateThreadId(), nativeObjectPeer.getHandle(), otherHandle);
            } catch (ForeignException fe) {
                // throwOriginalException rebuilds the throwable raised in the isolate with
                // throwableMarshaller. It is written as a throw so the compiler treats this branch
                // as ending the method.
                throw fe.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Fetches the id string from the isolate on every call, with no caching. A failure inside
         * the isolate surfaces here as the ForeignException handled below, not as a null result.
         */
        @Override
        public String getId(Object instrument) {
            NativePeer nativeObjectPeer = (NativePeer) ((ForeignObject) instrument).getPeer();
            NativeIsolate isolate = nativeObjectPeer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                return getId0(isolateThread.getIsolateThreadId(), nativeObjectPeer.getHandle());
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Same enter, call, leave sequence as getId, with getName0 as the native target.
         */
        @Override
        public String getName(Object instrument) {
            NativePeer nativeObjectPeer = (NativePeer) ((ForeignObject) instrument).getPeer();
            NativeIsolate isolate = nativeObjectPeer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                return getName0(isolateThread.getIsolateThreadId(), nativeObjectPeer.getHandle());
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Returns cached descriptors when present. Otherwise it asks the isolate for a handle to
         * them and wraps that handle in a local proxy.
         */
        @Override
        public OptionDescriptors getOptions(Object instrument) {
            // A stored null reads the same as a missing entry. An instrument whose answer was
            // handle 0 therefore triggers the native call again on every request.
            OptionDescriptors result = getOptionsCache.get(instrument);
            // Two threads that miss at the same time can both make the native call; the later put
            // replaces the earlier value.
            if (result == null) {
                NativePeer nativeObjectPeer = (NativePeer) ((ForeignObject) instrument).getPeer();
                NativeIsolate isolate = nativeObjectPeer.getIsolate();
                NativeIsolateThread isolateThread = isolate.enter();
                try {
                    long handle = getOptions0(isolateThread.getIsolateThreadId(), nativeObjectPeer.getHandle());
                    // Handle 0 means the remote side gave no descriptors and maps to null. Any
                    // other handle is bound to this isolate with Peer.create and wrapped by
                    // ForeignOptionDescriptorsGen, so later descriptor calls go back through the
                    // same isolate.
                    result = handle != 0L ? ForeignOptionDescriptorsGen.create(Peer.create(isolate, handle)) : null;
                    // Reached only after a successful native call; a ForeignException skips the
                    // put and leaves the cache unchanged.
                    getOptionsCache.put(instrument, result);
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                } finally {
                    isolateThread.leave();
                }
            }
            return result;
        }

        /**
         * Mirrors getOptions but uses its own cache, so the two descriptor sets of one instrument
         * never share an entry.
         */
        @Override
        public OptionDescriptors getSourceOptions(Object instrument) {
            OptionDescriptors result = getSourceOptionsCache.get(instrument);
            if (result == null) {
                NativePeer nativeObjectPeer = (NativePeer) ((ForeignObject) instrument).getPeer();
                NativeIsolate isolate = nativeObjectPeer.getIsolate();
                NativeIsolateThread isolateThread = isolate.enter();
                try {
                    long handle = getSourceOptions0(isolateThread.getIsolateThreadId(), nativeObjectPeer.getHandle());
                    result = handle != 0L ? ForeignOptionDescriptorsGen.create(Peer.create(isolate, handle)) : null;
                    getSourceOptionsCache.put(instrument, result);
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                } finally {
                    isolateThread.leave();
                }
            }
            return result;
        }

        /**
         * Uncached string query: each call enters the isolate once and leaves it before returning.
         */
        @Override
        public String getVersion(Object instrument) {
            NativePeer nativeObjectPeer = (NativePeer) ((ForeignObject) instrument).getPeer();
            NativeIsolate isolate = nativeObjectPeer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                return getVersion0(isolateThread.getIsolateThreadId(), nativeObjectPeer.getHandle());
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Like getVersion, uncached, with getWebsite0 as the native target.
         */
        @Override
        public String getWebsite(Object instrument) {
            NativePeer nativeObjectPeer = (NativePeer) ((ForeignObject) instrument).getPeer();
            NativeIsolate isolate = nativeObjectPeer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                return getWebsite0(isolateThread.getIsolateThreadId(), nativeObjectPeer.getHandle());
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Returns the remote delegate's hash code for the resolved receiver as is; no local
         * hashing of the handle takes place.
         */
        @Override
        public int hashCode(Object instrument) {
            NativePeer nativeObjectPeer = (NativePeer) ((ForeignObject) instrument).getPeer();
            NativeIsolate isolate = nativeObjectPeer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                return hashCode0(isolateThread.getIsolateThreadId(), nativeObjectPeer.getHandle());
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Native declarations bound by JNI name lookup to the CEntryPoint methods of
         * HSToNativeEndPoint. The first argument is the entered isolate thread's id, the second
         * the receiver's handle in that isolate.
         */
        private static native boolean equals0(long isolateThread, long handle, long otherHandle);

        private static native String getId0(long isolateThread, long handle);

        private static native String getName0(long isolateThread, long handle);

        /**
         * Returns a handle to the descriptors rather than an object; the start point reads 0 as no
         * descriptors.
         */
        private static native long getOptions0(long isolateThread, long handle);

        private static native long getSourceOptions0(long isolateThread, long handle);

        private static native String getVersion0(long isolateThread, long handle);

        private static native String getWebsite0(long isolateThread, long handle);

        private static native int hashCode0(long isolateThread, long handle);
    }

    /**
     * Receiving side of the native transport, running inside the isolate. Each entry point
     * resolves the handle to the real object, asks the delegate chosen for it, and converts the
     * answer to a JNI value. Any throwable becomes a pending JNI exception, and a placeholder
     * value is returned.
     */
    private static final class HSToNativeEndPoint {

        /**
         * Serializes a caught throwable into the ForeignException that the calling side rebuilds
         * with its own marshaller.
         */
        private static final BinaryMarshaller<Throwable> throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);

        /**
         * The exported name follows JNI's Java_<package>_<class>_<method> form, with _00024 as
         * JNI's escape for the '$' in the nested class name, so it binds to
         * HSToNativeStartPoint.equals0. isolateId, annotated IsolateThreadContext, receives the
         * thread id the start point passes first and selects the isolate thread to run on.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignInstrumentDispatchGen_00024HSToNativeStartPoint_equals0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean equals(JNI.JNIEnv jniEnv, JNI.JClass jNIClass, @CEntryPoint.IsolateThreadContext long isolateId, long handle, long otherHandle) {
            // The scope, named for diagnostics, spans the whole call and is closed by
            // try-with-resources on both the normal and the failing path.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInstrumentDispatchGen::equals", jniEnv)) {
                // The handle is resolved as a plain Object, because resolveForeignDelegate and
                // resolveReceiver each derive what they need from the same resolved value.
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                // Both arguments go through resolveReceiver. otherHandle is whatever the start
                // point sent, including 0 for a null other.
                return ForeignInstrumentDispatch.resolveForeignDelegate(receiver).equals(
                                ForeignInstrumentDispatch.resolveReceiver(receiver),
                                ForeignInstrumentDispatch.resolveReceiver(ReferenceHandles.resolve(otherHandle, Object.class)));
            } catch (Throwable t) {
                // throwUsingJNI leaves an exception pending in jniEnv, and the calling VM raises
                // it once this entry point returns.
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                // Placeholder only: with an exception pending, the native method's return value is
                // discarded on the calling side.
                return false;
            }
        }

        /**
         * String results go through the scope. The variable is declared outside the try so its
         * stored result can still be read after try-with-resources closes it.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignInstrumentDispatchGen_00024HSToNativeStartPoint_getId0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JNI.JString getId(JNI.JNIEnv jniEnv, JNI.JClass jNIClass, @CEntryPoint.IsolateThreadContext long isolateId, long handle) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInstrumentDispatchGen::getId", jniEnv);
            try (JNIMethodScope s = scope) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                // createHSString builds a string in the calling VM from the delegate's answer, and
                // setObjectResult stores it in the scope, from which the method returns it.
                scope.setObjectResult(JNIUtil.createHSString(jniEnv, ForeignInstrumentDispatch.resolveForeignDelegate(receiver).getId(ForeignInstrumentDispatch.resolveReceiver(receiver))));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                // A null pointer is the placeholder result while the exception is pending.
                scope.setObjectResult(WordFactory.nullPointer());
            }
            // Read after the scope is closed; yields either the created string or the null
            // placeholder.
            return scope.getObjectResult();
        }

        /**
         * Same shape as getId, calling the delegate's getName.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignInstrumentDispatchGen_00024HSToNativeStartPoint_getName0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JNI.JString getName(JNI.JNIEnv jniEnv, JNI.JClass jNIClass, @CEntryPoint.IsolateThreadContext long isolateId, long handle) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInstrumentDispatchGen::getName", jniEnv);
            try (JNIMethodScope s = scope) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                scope.setObjectResult(JNIUtil.createHSString(jniEnv, ForeignInstrumentDispatch.resolveForeignDelegate(receiver).getName(ForeignInstrumentDispatch.resolveReceiver(receiver))));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return scope.getObjectResult();
        }

        /**
         * Object results cross as handles, not as JNI objects. The descriptors are registered with
         * ReferenceHandles, and the long is returned for the start point to wrap.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignInstrumentDispatchGen_00024HSToNativeStartPoint_getOptions0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static long getOptions(JNI.JNIEnv jniEnv, JNI.JClass jNIClass, @CEntryPoint.IsolateThreadContext long isolateId, long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInstrumentDispatchGen::getOptions", jniEnv)) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                return ReferenceHandles.create(ForeignInstrumentDispatch.resolveForeignDelegate(receiver).getOptions(ForeignInstrumentDispatch.resolveReceiver(receiver)));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                // This 0 matches what the start point reads as no descriptors, but the pending
                // exception takes precedence on the calling side.
                return 0L;
            }
        }

        /**
         * Handle-based like getOptions, for the source option descriptors.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignInstrumentDispatchGen_00024HSToNativeStartPoint_getSourceOptions0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static long getSourceOptions(JNI.JNIEnv jniEnv, JNI.JClass jNIClass, @CEntryPoint.IsolateThreadContext long isolateId, long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInstrumentDispatchGen::getSourceOptions", jniEnv)) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                return ReferenceHandles.create(ForeignInstrumentDispatch.resolveForeignDelegate(receiver).getSourceOptions(ForeignInstrumentDispatch.resolveReceiver(receiver)));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                return 0L;
            }
        }

        /**
         * Same string-through-scope shape as getId, calling the delegate's getVersion.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignInstrumentDispatchGen_00024HSToNativeStartPoint_getVersion0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JNI.JString getVersion(JNI.JNIEnv jniEnv, JNI.JClass jNIClass, @CEntryPoint.IsolateThreadContext long isolateId, long handle) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInstrumentDispatchGen::getVersion", jniEnv);
            try (JNIMethodScope s = scope) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                scope.setObjectResult(JNIUtil.createHSString(jniEnv, ForeignInstrumentDispatch.resolveForeignDelegate(receiver).getVersion(ForeignInstrumentDispatch.resolveReceiver(receiver))));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return scope.getObjectResult();
        }

        /**
         * Same string-through-scope shape as getId, calling the delegate's getWebsite.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignInstrumentDispatchGen_00024HSToNativeStartPoint_getWebsite0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JNI.JString getWebsite(JNI.JNIEnv jniEnv, JNI.JClass jNIClass, @CEntryPoint.IsolateThreadContext long isolateId, long handle) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInstrumentDispatchGen::getWebsite", jniEnv);
            try (JNIMethodScope s = scope) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                scope.setObjectResult(JNIUtil.createHSString(jniEnv, ForeignInstrumentDispatch.resolveForeignDelegate(receiver).getWebsite(ForeignInstrumentDispatch.resolveReceiver(receiver))));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return scope.getObjectResult();
        }

        /**
         * Returns the int directly; the 0 in the catch block is only a placeholder while the
         * exception is pending.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignInstrumentDispatchGen_00024HSToNativeStartPoint_hashCode0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int hashCode(JNI.JNIEnv jniEnv, JNI.JClass jNIClass, @CEntryPoint.IsolateThreadContext long isolateId, long handle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInstrumentDispatchGen::hashCode", jniEnv)) {
                Object receiver = ReferenceHandles.resolve(handle, Object.class);
                return ForeignInstrumentDispatch.resolveForeignDelegate(receiver).hashCode(ForeignInstrumentDispatch.resolveReceiver(receiver));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                return 0;
            }
        }
    }

    /**
     * Host-side transport for process isolates. Each override encodes the call as a header int
     * plus the receiver's handle (and a second handle for equals), then sends it with
     * sendAndReceive on the entered ProcessIsolateThread. It decodes one value from the reply. The
     * order and types written here must match what the matching ProcessToProcessEndPoint method
     * reads and writes.
     */
    private static final class ProcessToProcessStartPoint extends ForeignInstrumentDispatch {

        /**
         * The upper 16 bits of every header hold this service's id, leaving the low 16 bits for
         * the method id. If lookupServiceId returned 3, SERVICE_SCOPE would be 3 << 16 = 196608,
         * getName would send 196608 | 2 = 196610, and dispatch would recover 196610 & 0xffff = 2.
         * The split holds only while the service id fits in the upper 16 bits.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignInstrumentDispatch.class) << Short.SIZE;

        private static final BinaryMarshaller<Throwable> throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);

        /**
         * Same weak, synchronized per-instance caches as in the native transport, filled after a
         * successful round trip.
         */
        private final Map<Object, OptionDescriptors> getOptionsCache = Collections.synchronizedMap(new WeakHashMap<>());
        private final Map<Object, OptionDescriptors> getSourceOptionsCache = Collections.synchronizedMap(new WeakHashMap<>());

        ProcessToProcessStartPoint(AbstractPolyglotImpl spi) {
            super(spi);
        }

        @Override
        public boolean equals(Object instrument, Object other) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) instrument).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                // Capacity matches the request exactly: a 4-byte header plus two 8-byte handles,
                // 20 bytes in all.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES + Long.BYTES);
                // The header combines the service scope and the method id; SERVICE_SCOPE shows how
                // dispatch splits it again.
                output.writeInt(SERVICE_SCOPE | EQUALS_ID);
                output.writeLong(peer.getHandle());
                // A null other is encoded as handle 0, which the end point passes to
                // ReferenceHandles.resolve like any other handle.
                output.writeLong(other != null ? ((ForeignObject) other).getPeer().getHandle() : 0L);
                BinaryInput input;
                try {
                    // Blocks until the other process replies. The reply is read after this try, so
                    // the catch blocks cover only the transport call.
                    input = isolateThread.sendAndReceive(output);
                } catch (IsolateDeathException ide) {
                    // Translate an IsolateDeathException to an appropriate PolyglotException.
                    AsCancelledPolyglotException.handleIsolateDeath(instrument, ide);
                    // handleIsolateDeath is expected to throw. This throw ends the branch, so
                    // input is definitely assigned below, and it flags any return from that call.
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    // A failure raised in the other process arrives as ForeignException and is
                    // rebuilt into the original throwable.
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                // readBoolean pairs with the end point's writeBoolean; a mismatch in type or order
                // would misread the reply.
                return input.readBoolean();
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        public String getId(Object instrument) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) instrument).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                // One-handle request: 4-byte header plus 8-byte handle, 12 bytes.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | GET_ID_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = isolateThread.sendAndReceive(output);
                } catch (IsolateDeathException ide) {
                    // Translate an IsolateDeathException to an appropriate PolyglotException.
                    AsCancelledPolyglotException.handleIsolateDeath(instrument, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                // Paired with writeString in ProcessToProcessEndPoint.getId.
                return input.readString();
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        public String getName(Object instrument) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) instrument).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                // GET_NAME_ID, 2, routes to ProcessToProcessEndPoint.getName in dispatch.
                output.writeInt(SERVICE_SCOPE | GET_NAME_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = isolateThread.sendAndReceive(output);
                } catch (IsolateDeathException ide) {
                    // Translate an IsolateDeathException to an appropriate PolyglotException.
                    AsCancelledPolyglotException.handleIsolateDeath(instrument, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readString();
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Cached like the native version; on a miss, one round trip fetches a descriptor handle.
         */
        @Override
        public OptionDescriptors getOptions(Object instrument) {
            OptionDescriptors result = getOptionsCache.get(instrument);
            if (result == null) {
                ProcessPeer peer = (ProcessPeer) ((ForeignObject) instrument).getPeer();
                ProcessIsolate isolate = peer.getIsolate();
                ProcessIsolateThread isolateThread = isolate.enter();
                try {
                    BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                    output.writeInt(SERVICE_SCOPE | GET_OPTIONS_ID);
                    output.writeLong(peer.getHandle());
                    BinaryInput input;
                    try {
                        input = isolateThread.sendAndReceive(output);
                    } catch (IsolateDeathException ide) {
                        // Translate an IsolateDeathException to an appropriate PolyglotException.
                        AsCancelledPolyglotException.handleIsolateDeath(instrument, ide);
                        throw new AssertionError("Should not reach here.");
                    } catch (ForeignException fe) {
                        throw fe.throwOriginalException(isolate, throwableMarshaller);
                    }
                    // The reply is a single long handle, written by the end point from
                    // ReferenceHandles.create.
                    long handle = input.readLong();
                    // Handle 0 maps to null. Otherwise the handle is bound to this process isolate
                    // with Peer.create, so the descriptor proxy talks to the same process.
                    result = handle != 0L ? ForeignOptionDescriptorsGen.create(Peer.create(isolate, handle)) : null;
                    // Here the ForeignException catch covers only sendAndReceive. An exception
                    // thrown while wrapping the handle propagates as is, and the put is skipped.
                    getOptionsCache.put(instrument, result);
                } finally {
                    isolateThread.leave();
                }
            }
            return result;
        }

        /**
         * Same flow as getOptions, with GET_SOURCE_OPTIONS_ID and a separate cache.
         */
        @Override
        public OptionDescriptors getSourceOptions(Object instrument) {
            OptionDescriptors result = getSourceOptionsCache.get(instrument);
            if (result == null) {
                ProcessPeer peer = (ProcessPeer) ((ForeignObject) instrument).getPeer();
                ProcessIsolate isolate = peer.getIsolate();
                ProcessIsolateThread isolateThread = isolate.enter();
                try {
                    BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                    output.writeInt(SERVICE_SCOPE | GET_SOURCE_OPTIONS_ID);
                    output.writeLong(peer.getHandle());
                    BinaryInput input;
                    try {
                        input = isolateThread.sendAndReceive(output);
                    } catch (IsolateDeathException ide) {
                        // Translate an IsolateDeathException to an appropriate PolyglotException.
                        AsCancelledPolyglotException.handleIsolateDeath(instrument, ide);
                        throw new AssertionError("Should not reach here.");
                    } catch (ForeignException fe) {
                        throw fe.throwOriginalException(isolate, throwableMarshaller);
                    }
                    long handle = input.readLong();
                    result = handle != 0L ? ForeignOptionDescriptorsGen.create(Peer.create(isolate, handle)) : null;
                    getSourceOptionsCache.put(instrument, result);
                } finally {
                    isolateThread.leave();
                }
            }
            return result;
        }

        /**
         * Uncached: every call makes one 12-byte request and reads one string.
         */
        @Override
        public String getVersion(Object instrument) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) instrument).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | GET_VERSION_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = isolateThread.sendAndReceive(output);
                } catch (IsolateDeathException ide) {
                    // Translate an IsolateDeathException to an appropriate PolyglotException.
                    AsCancelledPolyglotException.handleIsolateDeath(instrument, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readString();
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Uncached like getVersion, sending GET_WEBSITE_ID.
         */
        @Override
        public String getWebsite(Object instrument) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) instrument).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | GET_WEBSITE_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = isolateThread.sendAndReceive(output);
                } catch (IsolateDeathException ide) {
                    // Translate an IsolateDeathException to an appropriate PolyglotException.
                    AsCancelledPolyglotException.handleIsolateDeath(instrument, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readString();
            } finally {
                isolateThread.leave();
            }
        }

        @Override
        public int hashCode(Object instrument) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) instrument).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | HASH_CODE_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = isolateThread.sendAndReceive(output);
                } catch (IsolateDeathException ide) {
                    // Translate an IsolateDeathException to an appropriate PolyglotException.
                    AsCancelledPolyglotException.handleIsolateDeath(instrument, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                // readInt pairs with writeInt in the end point's hashCode.
                return input.readInt();
            } finally {
                isolateThread.leave();
            }
        }
    }

    /**
     * Receiving side of the process transport. Each method reads the handles in the order the
     * start point wrote them, resolves the receiver and its delegate, and runs the matching query.
     * It writes one value into a reply built from the same input. Exceptions are not caught here;
     * they propagate out of dispatch to its caller.
     */
    private static final class ProcessToProcessEndPoint {

        static BinaryOutput equals(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            long handle = input.readLong();
            // The second handle is read after the first, matching the start point's write order;
            // swapping them would swap receiver and argument.
            long otherHandle = input.readLong();
            Object receiver = ReferenceHandles.resolve(handle, Object.class);
            boolean result = ForeignInstrumentDispatch.resolveForeignDelegate(receiver).equals(
                            ForeignInstrumentDispatch.resolveReceiver(receiver),
                            ForeignInstrumentDispatch.resolveReceiver(ReferenceHandles.resolve(otherHandle, Object.class)));
            // All request fields are read before claimBuffer takes the input, so the reply is
            // built only once the request is fully consumed.
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeBoolean(result);
            return output;
        }

        static BinaryOutput getId(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            long handle = input.readLong();
            Object receiver = ReferenceHandles.resolve(handle, Object.class);
            String result = ForeignInstrumentDispatch.resolveForeignDelegate(receiver).getId(ForeignInstrumentDispatch.resolveReceiver(receiver));
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            // writeString pairs with readString in ProcessToProcessStartPoint.getId.
            output.writeString(result);
            return output;
        }

        static BinaryOutput getName(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            long handle = input.readLong();
            Object receiver = ReferenceHandles.resolve(handle, Object.class);
            String result = ForeignInstrumentDispatch.resolveForeignDelegate(receiver).getName(ForeignInstrumentDispatch.resolveReceiver(receiver));
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeString(result);
            return output;
        }

        /**
         * Descriptors are not sent by value. They are registered with ReferenceHandles, and only
         * the resulting long crosses to the other process.
         */
        static BinaryOutput getOptions(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            long handle = input.readLong();
            Object receiver = ReferenceHandles.resolve(handle, Object.class);
            OptionDescriptors result = ForeignInstrumentDispatch.resolveForeignDelegate(receiver).getOptions(ForeignInstrumentDispatch.resolveReceiver(receiver));
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeLong(ReferenceHandles.create(result));
            return output;
        }

        /**
         * Same as getOptions, for the source option descriptors.
         */
        static BinaryOutput getSourceOptions(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            long handle = input.readLong();
            Object receiver = ReferenceHandles.resolve(handle, Object.class);
            OptionDescriptors result = ForeignInstrumentDispatch.resolveForeignDelegate(receiver).getSourceOptions(ForeignInstrumentDispatch.resolveReceiver(receiver));
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeLong(ReferenceHandles.create(result));
            return output;
        }

        static BinaryOutput getVersion(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            long handle = input.readLong();
            Object receiver = ReferenceHandles.resolve(handle, Object.class);
            String result = ForeignInstrumentDispatch.resolveForeignDelegate(receiver).getVersion(ForeignInstrumentDispatch.resolveReceiver(receiver));
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeString(result);
            return output;
        }

        static BinaryOutput getWebsite(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            long handle = input.readLong();
            Object receiver = ReferenceHandles.resolve(handle, Object.class);
            String result = ForeignInstrumentDispatch.resolveForeignDelegate(receiver).getWebsite(ForeignInstrumentDispatch.resolveReceiver(receiver));
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeString(result);
            return output;
        }

        /**
         * The hash travels as a 4-byte int and pairs with readInt on the sending side.
         */
        static BinaryOutput hashCode(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            long handle = input.readLong();
            Object receiver = ReferenceHandles.resolve(handle, Object.class);
            int result = ForeignInstrumentDispatch.resolveForeignDelegate(receiver).hashCode(ForeignInstrumentDispatch.resolveReceiver(receiver));
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeInt(result);
            return output;
        }
    }

    /**
     * Entry point for incoming process messages of this service. methodId is the full header int,
     * and only its low 16 bits select the end point method. Whatever the end point throws
     * propagates to the caller.
     */
    static BinaryOutput dispatch(int methodId, ProcessIsolate isolate, BinaryInput input) throws Throwable {
        BinaryOutput output;
        // Masking drops SERVICE_SCOPE. For example, a header of (3 << 16) | 7 = 196615 masks to 7,
        // HASH_CODE_ID.
        switch (methodId & 0xffff) {
            case EQUALS_ID:
                output = ProcessToProcessEndPoint.equals(isolate, input);
                break;
            case GET_ID_ID:
                output = ProcessToProcessEndPoint.getId(isolate, input);
                break;
            case GET_NAME_ID:
                output = ProcessToProcessEndPoint.getName(isolate, input);
                break;
            case GET_OPTIONS_ID:
                output = ProcessToProcessEndPoint.getOptions(isolate, input);
                break;
            case GET_SOURCE_OPTIONS_ID:
                output = ProcessToProcessEndPoint.getSourceOptions(isolate, input);
                break;
            case GET_VERSION_ID:
                output = ProcessToProcessEndPoint.getVersion(isolate, input);
                break;
            case GET_WEBSITE_ID:
                output = ProcessToProcessEndPoint.getWebsite(isolate, input);
                break;
            case HASH_CODE_ID:
                output = ProcessToProcessEndPoint.hashCode(isolate, input);
                break;
            default:
                // The message reports the unmasked header, so the service bits appear in the
                // number.
                throw new IllegalArgumentException("Unknown message id " + methodId);
        }
        // The returned output is the reply the end point built from the claimed input buffer.
        return output;
    }
}
