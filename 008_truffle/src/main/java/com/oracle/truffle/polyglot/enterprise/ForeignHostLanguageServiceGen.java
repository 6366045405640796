/*
 * Carries calls on ForeignHostLanguageService across an isolate boundary, over a process channel
 * and a native-to-HotSpot JNI channel. On the process channel, a start point writes each call as a
 * byte message: a scoped method id, a handle for the remote receiver, then the marshalled
 * arguments. dispatch routes that message to the matching end point, which resolves the handle and
 * calls AbstractHostLanguageService. On the JNI channel, a start point packs the arguments into a
 * Java byte array and calls static end point methods through method ids cached in JNIData. Both
 * sides of each channel look up marshallers with the same keys, so write order and read order must
 * match.
 */
package com.oracle.truffle.polyglot.enterprise;

import com.oracle.truffle.api.CompilerDirectives;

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
import org.graalvm.polyglot.impl.AbstractPolyglotImpl;

/**
 * Holds the factories that wrap a peer in a start point and the dispatcher for incoming process
 * messages. The method id constants are shared by the process start point, which writes them, and
 * dispatch, which matches them, so both sides always agree on the numbering.
 */
final class ForeignHostLanguageServiceGen {

    /**
     * Consulted on every create(Peer) call with an HSPeer and never cached here. When it answers
     * false, HotSpot peers are rejected with IllegalArgumentException instead of getting a
     * NativeToHSStartPoint.
     */
    private static final BooleanSupplier INCLUDE_NATIVE_TO_HOTSPOT = new PolyglotIsolateGuestFeatureEnabled();
    /**
     * Method ids 0 to 13 fill the low 16 bits of a process message id. ProcessToProcessStartPoint
     * ORs one of them with SERVICE_SCOPE, and dispatch masks the scope off again. Each id must
     * stay unique and below 0x10000, or it would collide with the scope bits or with another
     * method.
     */
    private static final int ADD_TO_HOST_CLASS_PATH_ID = 0;
    private static final int ALLOWS_PUBLIC_ACCESS_ID = 1;
    private static final int CREATE_HOST_ADAPTER_ID = 2;
    private static final int FIND_STATIC_CLASS_ID = 3;
    private static final int HOST_EXIT_ID = 4;
    private static final int IS_HOST_EXCEPTION_IMPL_ID = 5;
    private static final int IS_HOST_FUNCTION_IMPL_ID = 6;
    private static final int IS_HOST_OBJECT_IMPL_ID = 7;
    private static final int IS_HOST_PROXY_IMPL_ID = 8;
    private static final int IS_HOST_SYMBOL_IMPL_ID = 9;
    private static final int THROW_HOST_LANGUAGE_EXCEPTION_ID = 10;
    private static final int TO_HOST_EXCEPTION_ID = 11;
    private static final int TO_HOST_RESOURCE_ERROR_ID = 12;
    private static final int UNBOX_HOST_EXCEPTION_ID = 13;

    /**
     * Needs no isolate entry here, because the returned start point enters the process isolate on
     * each call.
     */
    static ForeignHostLanguageService create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    /**
     * The env is used only when JNIData has not been cached yet. Later instances share the cached
     * class and method ids and ignore this argument.
     */
    static ForeignHostLanguageService create(HSPeer peer, JNI.JNIEnv env) {
        return new NativeToHSStartPoint(peer, env);
    }

    /**
     * Picks the start point from the runtime type of the peer. A ProcessPeer is always accepted.
     * An HSPeer is accepted only while INCLUDE_NATIVE_TO_HOTSPOT answers true. Any other type, and
     * null, fails with IllegalArgumentException, because null matches neither instanceof test.
     */
    static ForeignHostLanguageService create(Peer peer) {
        if (peer instanceof ProcessPeer) {
            return create((ProcessPeer) peer);
        } else if (peer instanceof HSPeer) {
            if (INCLUDE_NATIVE_TO_HOTSPOT.getAsBoolean()) {
                HSPeer hsPeer = (HSPeer) peer;
                // Enters the HotSpot isolate only to obtain a JNIEnv for the JNIData lookup in the
                // constructor. The finally block leaves again whether construction returns or
                // throws, for example when a JNI method lookup fails.
                HSIsolateThread isolateThread = hsPeer.getIsolate().enter();
                try {
                    return create(hsPeer, isolateThread.getJNIEnv());
                } finally {
                    isolateThread.leave();
                }
            } else {
                // Reached only for an HSPeer when the include check is off. The message names the
                // rejected peer.
                throw new IllegalArgumentException(String.format("Invalid peer: `%s`, native to hotspot start points are disabled by the factory include attribute.", peer));
            }
        } else {
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
        }
    }

    /**
     * The upper 16 bits of functionId carry the service scope and the lower 16 bits carry the
     * method id. For example, if lookupServiceId returned 2, SERVICE_SCOPE would be 0x20000 and
     * hostExit would arrive as 0x20004. Masking with 0xffff gives 4, which selects HOST_EXIT_ID.
     * The end points start reading at the receiver handle, so input must already be positioned
     * past the int id. A null result means the method has no reply payload.
     */
    static BinaryOutput dispatch(int functionId, ProcessIsolate isolate, BinaryInput input) throws Throwable {
        BinaryOutput result;
        // Only the method id is compared here, so a message carrying another service's scope but a
        // matching low half would still be routed to this service's end point.
        switch (functionId & 0xffff) {
            case ADD_TO_HOST_CLASS_PATH_ID:
                result = ProcessToProcessEndPoint.addToHostClassPath(isolate, input);
                break;
            case ALLOWS_PUBLIC_ACCESS_ID:
                result = ProcessToProcessEndPoint.allowsPublicAccess(isolate, input);
                break;
            case CREATE_HOST_ADAPTER_ID:
                result = ProcessToProcessEndPoint.createHostAdapter(isolate, input);
                break;
            case FIND_STATIC_CLASS_ID:
                result = ProcessToProcessEndPoint.findStaticClass(isolate, input);
                break;
            case HOST_EXIT_ID:
                result = ProcessToProcessEndPoint.hostExit(isolate, input);
                break;
            case IS_HOST_EXCEPTION_IMPL_ID:
                result = ProcessToProcessEndPoint.isHostExceptionImpl(isolate, input);
                break;
            case IS_HOST_FUNCTION_IMPL_ID:
                result = ProcessToProcessEndPoint.isHostFunctionImpl(isolate, input);
                break;
            case IS_HOST_OBJECT_IMPL_ID:
                result = ProcessToProcessEndPoint.isHostObjectImpl(isolate, input);
                break;
            case IS_HOST_PROXY_IMPL_ID:
                result = ProcessToProcessEndPoint.isHostProxyImpl(isolate, input);
                break;
            case IS_HOST_SYMBOL_IMPL_ID:
                result = ProcessToProcessEndPoint.isHostSymbolImpl(isolate, input);
                break;
            case THROW_HOST_LANGUAGE_EXCEPTION_ID:
                result = ProcessToProcessEndPoint.throwHostLanguageException(isolate, input);
                break;
            case TO_HOST_EXCEPTION_ID:
                result = ProcessToProcessEndPoint.toHostException(isolate, input);
                break;
            case TO_HOST_RESOURCE_ERROR_ID:
                result = ProcessToProcessEndPoint.toHostResourceError(isolate, input);
                break;
            case UNBOX_HOST_EXCEPTION_ID:
                result = ProcessToProcessEndPoint.unboxHostException(isolate, input);
                break;
            // The scope bits are not checked, but the error message still prints the full unmasked
            // id, which helps tell a wrong service apart from a wrong method.
            default:
                throw new IllegalArgumentException("Unknown message id " + functionId);
        }
        return result;
    }

    /**
     * Client side of the process channel. Each call enters the process isolate, serializes a
     * request, blocks in sendAndReceive for the reply, decodes the result, and leaves the isolate
     * thread in a finally block.
     */
    private static final class ProcessToProcessStartPoint extends ForeignHostLanguageService {

        /**
         * Computed once at class initialisation from the service registry. The shift by 16 leaves
         * the low half free for the method ids, which are ORed in per call.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignHostLanguageService.class) << 16;

        /**
         * Each marshaller is looked up by a value type and, where given, an annotation key such as
         * HostContext, InteropObject or TruffleFile that selects the encoding.
         * ProcessToProcessEndPoint looks up the same pairs, so bytes written here are read back
         * with the matching format.
         */
        private static final BinaryMarshaller<Error> errorMarshaller;
        private static final BinaryMarshaller<Object> objectWithHostContextMarshaller;
        private static final BinaryMarshaller<Object> objectWithInteropObjectMarshaller;
        private static final BinaryMarshaller<Object> objectWithTruffleFileMarshaller;
        private static final BinaryMarshaller<RuntimeException> runtimeExceptionWithInteropObjectMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        private static final BinaryMarshaller<Throwable> throwableWithInteropObjectMarshaller;

        static {
            // All marshallers come from the single shared PolyglotMarshallerConfig instance, which
            // keeps the encodings the same on both ends.
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            errorMarshaller = config.lookupMarshaller(Error.class);
            objectWithHostContextMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.HostContext.class);
            objectWithInteropObjectMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.InteropObject.class);
            objectWithTruffleFileMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.TruffleFile.class);
            runtimeExceptionWithInteropObjectMarshaller = config.lookupMarshaller(RuntimeException.class, PolyglotMarshallerConfig.InteropObject.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
            throwableWithInteropObjectMarshaller = config.lookupMarshaller(Throwable.class, PolyglotMarshallerConfig.InteropObject.class);
        }

        /**
         * Volatile so that a peer installed by setPeer on one thread is seen by calls running on
         * other threads. Every call reads it again, first for the isolate and then for the handle.
         */
        private volatile ProcessPeer peer;

        ProcessToProcessStartPoint(ProcessPeer peer) {
            this.peer = peer;
        }

        @Override
        public ProcessPeer getPeer() {
            return peer;
        }

        /**
         * Accepts null and stores it. Any non-null peer that is not a ProcessPeer is rejected
         * before the field changes, so the previous peer stays in place.
         */
        @Override
        public void setPeer(Peer newPeer) {
            if (newPeer != null && !(newPeer instanceof ProcessPeer)) {
                throw new IllegalArgumentException(String.format("Invalid new peer type. Expected `ProcessPeer`, actual new peer `%s`.", newPeer));
            }
            peer = (ProcessPeer) newPeer;
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public void addToHostClassPath(Object hostContext, Object truffleFile) {
            // Entering yields the thread used for the request and reply round trip. The matching
            // leave in the finally block runs even when sending fails or an exception is rethrown.
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                Object p0 = hostContext;
                Object p1 = truffleFile;
                // The initial size adds 8 bytes for the handle and 4 for the message id to the
                // inferred sizes of both arguments. With two arguments inferred at 20 and 30
                // bytes, the buffer starts at 62 bytes.
                BinaryOutput.ByteArrayBinaryOutput outBinary = BinaryOutput.ByteArrayBinaryOutput.create(
                                Long.BYTES + Integer.BYTES + objectWithHostContextMarshaller.inferSize(p0) + objectWithTruffleFileMarshaller.inferSize(p1));
                // Request layout: the scoped method id, the receiver handle, then the arguments in
                // parameter order. ProcessToProcessEndPoint.addToHostClassPath reads them back in
                // the same order.
                outBinary.writeInt(SERVICE_SCOPE | ADD_TO_HOST_CLASS_PATH_ID);
                outBinary.writeLong(peer.getHandle());
                objectWithHostContextMarshaller.write(outBinary, p0);
                objectWithTruffleFileMarshaller.write(outBinary, p1);
                try {
                    // The reply carries no payload for this void method, but the call still blocks
                    // until the end point finishes. This way any exception the receiver throws
                    // comes back as a ForeignException here.
                    thread.sendAndReceive(outBinary);
                } catch (IsolateDeathException ide) {
                    // handleIsolateDeath is relied on to throw. The AssertionError that follows
                    // also gives the compiler a statement that cannot complete normally.
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    // The foreign exception is rebuilt with throwableMarshaller in the context of
                    // this isolate and rethrown as the original throwable. The leading throw tells
                    // the compiler that this path ends here.
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                // Runs on every path, including the rethrow paths above, so the isolate thread
                // never stays entered after the call.
                thread.leave();
            }
        }

        /**
         * The request is only the 12-byte header of id and handle. The reply is a single boolean
         * read straight from the returned input.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean allowsPublicAccess() {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput outBinary = BinaryOutput.ByteArrayBinaryOutput.create(Long.BYTES + Integer.BYTES);
                outBinary.writeInt(SERVICE_SCOPE | ALLOWS_PUBLIC_ACCESS_ID);
                outBinary.writeLong(peer.getHandle());
                BinaryInput inBinary;
                try {
                    inBinary = thread.sendAndReceive(outBinary);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                return inBinary.readBoolean();
            } finally {
                thread.leave();
            }
        }

        /**
         * Sends the host context, an array of types encoded element by element, and the class
         * loader. The adapter object comes back through the interop object marshaller.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object createHostAdapter(Object hostContext, Object[] types, Object classLoader) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                Object p0 = hostContext;
                Object[] p1 = types;
                // A null array and an empty array both count as length 0 for the size estimate,
                // but they are told apart on the wire by the length written below.
                int p1Length = p1 != null ? p1.length : 0;
                Object p2 = classLoader;
                // The array estimate multiplies the count by the inferred size of the first
                // element only. For 3 types with a first element inferred at 10 bytes, the array
                // part is 4 + 30 bytes on top of the header, the host context and the loader.
                int inferredSize = Long.BYTES + Integer.BYTES + objectWithHostContextMarshaller.inferSize(p0) + Integer.BYTES + (p1Length > 0 ? p1Length * objectWithInteropObjectMarshaller.inferSize(p1[0])
                                : 0) + objectWithInteropObjectMarshaller.inferSize(p2);
                BinaryOutput.ByteArrayBinaryOutput outBinary = BinaryOutput.ByteArrayBinaryOutput.create(inferredSize);
                outBinary.writeInt(SERVICE_SCOPE | CREATE_HOST_ADAPTER_ID);
                outBinary.writeLong(peer.getHandle());
                objectWithHostContextMarshaller.write(outBinary, p0);
                // Non-null arrays are written as their length followed by each element, so an
                // empty array sends length 0 and no elements.
                if (p1 != null) {
                    outBinary.writeInt(p1Length);
                    for (Object p : p1) {
                        objectWithInteropObjectMarshaller.write(outBinary, p);
                    }
                } else {
                    // The value -1 marks a null array. The end point turns it back into null
                    // instead of allocating an array.
                    outBinary.writeInt(-1);
                }
                objectWithInteropObjectMarshaller.write(outBinary, p2);
                BinaryInput inBinary;
                try {
                    inBinary = thread.sendAndReceive(outBinary);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                // Decoded with the same interop object marshaller the end point uses to write the
                // adapter, which keeps the reply format symmetric.
                return objectWithInteropObjectMarshaller.read(isolate, inBinary);
            } finally {
                thread.leave();
            }
        }

        /**
         * Sends the host context and the class name as a string. The reply is the found class,
         * decoded as an interop object.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object findStaticClass(Object hostContext, String className) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                Object p0 = hostContext;
                String p1 = className;
                // The string part is estimated as a 1-byte and a 4-byte prefix plus one byte per
                // char. For a 14-char class name that gives 19 bytes; a null name adds only the 5
                // prefix bytes.
                int inferredSize = Long.BYTES + Integer.BYTES + objectWithHostContextMarshaller.inferSize(p0) + Byte.BYTES + Integer.BYTES + (p1 != null ? p1.length() : 0);
                BinaryOutput.ByteArrayBinaryOutput outBinary = BinaryOutput.ByteArrayBinaryOutput.create(inferredSize);
                outBinary.writeInt(SERVICE_SCOPE | FIND_STATIC_CLASS_ID);
                outBinary.writeLong(peer.getHandle());
                objectWithHostContextMarshaller.write(outBinary, p0);
                outBinary.writeString(p1);
                BinaryInput inBinary;
                try {
                    inBinary = thread.sendAndReceive(outBinary);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                return objectWithInteropObjectMarshaller.read(isolate, inBinary);
            } finally {
                thread.leave();
            }
        }

        /**
         * Unlike most methods here, this one carries no TruffleBoundary annotation. The request is
         * 16 bytes: the id, the handle and the exit code.
         */
        @Override
        public void hostExit(int exitCode) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput outBinary = BinaryOutput.ByteArrayBinaryOutput.create(Long.BYTES + Integer.BYTES + Integer.BYTES);
                outBinary.writeInt(SERVICE_SCOPE | HOST_EXIT_ID);
                outBinary.writeLong(peer.getHandle());
                // The exit code travels as a plain int; the end point reads it with readInt right
                // after the handle.
                outBinary.writeInt(exitCode);
                try {
                    thread.sendAndReceive(outBinary);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }

        /**
         * This override of the package-private Impl hook sends the object with the interop object
         * marshaller. On the far side it is answered by the receiver's isHostException, not by a
         * method of the same name.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        boolean isHostExceptionImpl(Object object) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                Object p0 = object;
                // The same sizing pattern is used by all five isX checks: the 12-byte header plus
                // the single argument.
                int inferredSize = Long.BYTES + Integer.BYTES + objectWithInteropObjectMarshaller.inferSize(p0);
                BinaryOutput.ByteArrayBinaryOutput outBinary = BinaryOutput.ByteArrayBinaryOutput.create(inferredSize);
                outBinary.writeInt(SERVICE_SCOPE | IS_HOST_EXCEPTION_IMPL_ID);
                outBinary.writeLong(peer.getHandle());
                objectWithInteropObjectMarshaller.write(outBinary, p0);
                BinaryInput inBinary;
                try {
                    inBinary = thread.sendAndReceive(outBinary);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                // The reply holds exactly one boolean, written by the end point into the reused
                // request buffer.
                return inBinary.readBoolean();
            } finally {
                thread.leave();
            }
        }

        /**
         * Same shape as isHostExceptionImpl, with only the method id changed. The end point
         * answers through the receiver's isHostFunction.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        boolean isHostFunctionImpl(Object object) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                Object p0 = object;
                int inferredSize = Long.BYTES + Integer.BYTES + objectWithInteropObjectMarshaller.inferSize(p0);
                BinaryOutput.ByteArrayBinaryOutput outBinary = BinaryOutput.ByteArrayBinaryOutput.create(inferredSize);
                outBinary.writeInt(SERVICE_SCOPE | IS_HOST_FUNCTION_IMPL_ID);
                outBinary.writeLong(peer.getHandle());
                objectWithInteropObjectMarshaller.write(outBinary, p0);
                BinaryInput inBinary;
                try {
                    inBinary = thread.sendAndReceive(outBinary);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                return inBinary.readBoolean();
            } finally {
                thread.leave();
            }
        }

        /**
         * Same shape as the other isX checks, answered by the receiver's isHostObject.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        boolean isHostObjectImpl(Object object) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                Object p0 = object;
                int inferredSize = Long.BYTES + Integer.BYTES + objectWithInteropObjectMarshaller.inferSize(p0);
                BinaryOutput.ByteArrayBinaryOutput outBinary = BinaryOutput.ByteArrayBinaryOutput.create(inferredSize);
                outBinary.writeInt(SERVICE_SCOPE | IS_HOST_OBJECT_IMPL_ID);
                outBinary.writeLong(peer.getHandle());
                objectWithInteropObjectMarshaller.write(outBinary, p0);
                BinaryInput inBinary;
                try {
                    inBinary = thread.sendAndReceive(outBinary);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                return inBinary.readBoolean();
            } finally {
                thread.leave();
            }
        }

        /**
         * Same shape as the other isX checks, answered by the receiver's isHostProxy.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        boolean isHostProxyImpl(Object object) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                Object p0 = object;
                int inferredSize = Long.BYTES + Integer.BYTES + objectWithInteropObjectMarshaller.inferSize(p0);
                BinaryOutput.ByteArrayBinaryOutput outBinary = BinaryOutput.ByteArrayBinaryOutput.create(inferredSize);
                outBinary.writeInt(SERVICE_SCOPE | IS_HOST_PROXY_IMPL_ID);
                outBinary.writeLong(peer.getHandle());
                objectWithInteropObjectMarshaller.write(outBinary, p0);
                BinaryInput inBinary;
                try {
                    inBinary = thread.sendAndReceive(outBinary);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                return inBinary.readBoolean();
            } finally {
                thread.leave();
            }
        }

        /**
         * Same shape as the other isX checks, answered by the receiver's isHostSymbol.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        boolean isHostSymbolImpl(Object object) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                Object p0 = object;
                int inferredSize = Long.BYTES + Integer.BYTES + objectWithInteropObjectMarshaller.inferSize(p0);
                BinaryOutput.ByteArrayBinaryOutput outBinary = BinaryOutput.ByteArrayBinaryOutput.create(inferredSize);
                outBinary.writeInt(SERVICE_SCOPE | IS_HOST_SYMBOL_IMPL_ID);
                outBinary.writeLong(peer.getHandle());
                objectWithInteropObjectMarshaller.write(outBinary, p0);
                BinaryInput inBinary;
                try {
                    inBinary = thread.sendAndReceive(outBinary);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                return inBinary.readBoolean();
            } finally {
                thread.leave();
            }
        }

        /**
         * Void on this side. Whatever the receiver throws for the message comes back as a
         * ForeignException and is rethrown as the original throwable through the catch below. Like
         * hostExit, it has no TruffleBoundary annotation.
         */
        @Override
        public void throwHostLanguageException(String message) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                String p0 = message;
                // Header of 12 bytes plus a 5-byte string prefix and one byte per char, so a
                // 10-char message is estimated at 27 bytes.
                int inferredSize = Long.BYTES + Integer.BYTES + Byte.BYTES + Integer.BYTES + (p0 != null ? p0.length() : 0);
                BinaryOutput.ByteArrayBinaryOutput outBinary = BinaryOutput.ByteArrayBinaryOutput.create(inferredSize);
                outBinary.writeInt(SERVICE_SCOPE | THROW_HOST_LANGUAGE_EXCEPTION_ID);
                outBinary.writeLong(peer.getHandle());
                outBinary.writeString(p0);
                try {
                    thread.sendAndReceive(outBinary);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }

        /**
         * The argument exception is written with the plain throwableMarshaller. The result is read
         * with the InteropObject-keyed RuntimeException marshaller, matching the pair used by the
         * end point.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public RuntimeException toHostException(Object hostContext, Throwable exception) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                Object p0 = hostContext;
                Throwable p1 = exception;
                int inferredSize = Long.BYTES + Integer.BYTES + objectWithHostContextMarshaller.inferSize(p0) + throwableMarshaller.inferSize(p1);
                BinaryOutput.ByteArrayBinaryOutput outBinary = BinaryOutput.ByteArrayBinaryOutput.create(inferredSize);
                outBinary.writeInt(SERVICE_SCOPE | TO_HOST_EXCEPTION_ID);
                outBinary.writeLong(peer.getHandle());
                objectWithHostContextMarshaller.write(outBinary, p0);
                throwableMarshaller.write(outBinary, p1);
                BinaryInput inBinary;
                try {
                    inBinary = thread.sendAndReceive(outBinary);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                // The marshaller is typed for RuntimeException, but the cast keeps the declared
                // return type exact.
                return (RuntimeException) runtimeExceptionWithInteropObjectMarshaller.read(isolate, inBinary);
            } finally {
                thread.leave();
            }
        }

        /**
         * Both request and reply use marshallers keyed differently from toHostException. The
         * argument goes through the InteropObject Throwable marshaller and the reply through the
         * Error marshaller, and the end point mirrors that pair.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Error toHostResourceError(Throwable exception) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                Throwable p0 = exception;
                int inferredSize = Long.BYTES + Integer.BYTES + throwableWithInteropObjectMarshaller.inferSize(p0);
                BinaryOutput.ByteArrayBinaryOutput outBinary = BinaryOutput.ByteArrayBinaryOutput.create(inferredSize);
                outBinary.writeInt(SERVICE_SCOPE | TO_HOST_RESOURCE_ERROR_ID);
                outBinary.writeLong(peer.getHandle());
                throwableWithInteropObjectMarshaller.write(outBinary, p0);
                BinaryInput inBinary;
                try {
                    inBinary = thread.sendAndReceive(outBinary);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                return errorMarshaller.read(isolate, inBinary);
            } finally {
                thread.leave();
            }
        }

        /**
         * The argument uses the InteropObject Throwable marshaller, while the unboxed result comes
         * back through the plain throwableMarshaller. The end point writes with the plain one too.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Throwable unboxHostException(Throwable exception) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                Throwable p0 = exception;
                int inferredSize = Long.BYTES + Integer.BYTES + throwableWithInteropObjectMarshaller.inferSize(p0);
                BinaryOutput.ByteArrayBinaryOutput outBinary = BinaryOutput.ByteArrayBinaryOutput.create(inferredSize);
                outBinary.writeInt(SERVICE_SCOPE | UNBOX_HOST_EXCEPTION_ID);
                outBinary.writeLong(peer.getHandle());
                throwableWithInteropObjectMarshaller.write(outBinary, p0);
                BinaryInput inBinary;
                try {
                    inBinary = thread.sendAndReceive(outBinary);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                return throwableMarshaller.read(isolate, inBinary);
            } finally {
                thread.leave();
            }
        }
    }

    /**
     * Server side of the process channel, reached only through dispatch. Each method resolves the
     * receiver from the handle, reads the arguments in the order the start point wrote them, calls
     * the receiver, and returns the reply, or null when there is none.
     */
    private static final class ProcessToProcessEndPoint {

        /**
         * These lookups mirror those in ProcessToProcessStartPoint key for key. Changing one side
         * without the other would make the two ends disagree on the byte format.
         */
        private static final BinaryMarshaller<Error> errorMarshaller;
        private static final BinaryMarshaller<Object> objectWithHostContextMarshaller;
        private static final BinaryMarshaller<Object> objectWithInteropObjectMarshaller;
        private static final BinaryMarshaller<Object> objectWithTruffleFileMarshaller;
        private static final BinaryMarshaller<RuntimeException> runtimeExceptionWithInteropObjectMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        private static final BinaryMarshaller<Throwable> throwableWithInteropObjectMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            errorMarshaller = config.lookupMarshaller(Error.class);
            objectWithHostContextMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.HostContext.class);
            objectWithInteropObjectMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.InteropObject.class);
            objectWithTruffleFileMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.TruffleFile.class);
            runtimeExceptionWithInteropObjectMarshaller = config.lookupMarshaller(RuntimeException.class, PolyglotMarshallerConfig.InteropObject.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
            throwableWithInteropObjectMarshaller = config.lookupMarshaller(Throwable.class, PolyglotMarshallerConfig.InteropObject.class);
        }

        static BinaryOutput addToHostClassPath(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            // The long read first is the handle the start point wrote after the id.
            // ReferenceHandles.resolve maps it back to the AbstractHostLanguageService object
            // registered under it.
            AbstractPolyglotImpl.AbstractHostLanguageService receiver = ReferenceHandles.resolve(input.readLong(), AbstractPolyglotImpl.AbstractHostLanguageService.class);
            Object p0 = objectWithHostContextMarshaller.read(isolate, input);
            Object p1 = objectWithTruffleFileMarshaller.read(isolate, input);
            receiver.addToHostClassPath(p0, p1);
            // A null reply tells the caller of dispatch that this void method has no payload to
            // send back.
            return null;
        }

        static BinaryOutput allowsPublicAccess(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            AbstractPolyglotImpl.AbstractHostLanguageService receiver = ReferenceHandles.resolve(input.readLong(), AbstractPolyglotImpl.AbstractHostLanguageService.class);
            boolean result = receiver.allowsPublicAccess();
            // The reply is built in a buffer claimed from the request input, so no separate output
            // array is allocated for the one-boolean answer.
            BinaryOutput outBinary = BinaryOutput.claimBuffer(input);
            outBinary.writeBoolean(result);
            return outBinary;
        }

        static BinaryOutput createHostAdapter(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            AbstractPolyglotImpl.AbstractHostLanguageService receiver = ReferenceHandles.resolve(input.readLong(), AbstractPolyglotImpl.AbstractHostLanguageService.class);
            Object p0 = objectWithHostContextMarshaller.read(isolate, input);
            // The length is read before the elements, which the array encoding on the start point
            // side requires.
            int p1Length = input.readInt();
            Object[] p1;
            // Only -1 means null. A length of 0 yields an empty array, and any other value
            // allocates that many slots and reads that many elements.
            if (p1Length != -1) {
                p1 = new Object[p1Length];
                for (int i = 0; i < p1Length; i++) {
                    p1[i] = objectWithInteropObjectMarshaller.read(isolate, input);
                }
            } else {
                p1 = null;
            }
            // The class loader follows the array elements, so the array must be fully consumed
            // before this read.
            Object p2 = objectWithInteropObjectMarshaller.read(isolate, input);
            Object result = receiver.createHostAdapter(p0, p1, p2);
            BinaryOutput outBinary = BinaryOutput.claimBuffer(input);
            objectWithInteropObjectMarshaller.write(outBinary, result);
            return outBinary;
        }

        static BinaryOutput findStaticClass(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            AbstractPolyglotImpl.AbstractHostLanguageService receiver = ReferenceHandles.resolve(input.readLong(), AbstractPolyglotImpl.AbstractHostLanguageService.class);
            Object p0 = objectWithHostContextMarshaller.read(isolate, input);
            // The class name is read with readString, the counterpart of writeString on the
            // sending side, and may come back as null if null was sent.
            String p1 = input.readString();
            Object result = receiver.findStaticClass(p0, p1);
            BinaryOutput outBinary = BinaryOutput.claimBuffer(input);
            objectWithInteropObjectMarshaller.write(outBinary, result);
            return outBinary;
        }

        /**
         * The exit code is the only argument after the handle. The receiver's hostExit decides
         * what exiting means, and no reply is produced.
         */
        static BinaryOutput hostExit(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            AbstractPolyglotImpl.AbstractHostLanguageService receiver = ReferenceHandles.resolve(input.readLong(), AbstractPolyglotImpl.AbstractHostLanguageService.class);
            int p0 = input.readInt();
            receiver.hostExit(p0);
            return null;
        }

        /**
         * The Impl suffix exists only in the message and method names. The receiver is asked
         * through its public isHostException.
         */
        static BinaryOutput isHostExceptionImpl(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            AbstractPolyglotImpl.AbstractHostLanguageService receiver = ReferenceHandles.resolve(input.readLong(), AbstractPolyglotImpl.AbstractHostLanguageService.class);
            Object p0 = objectWithInteropObjectMarshaller.read(isolate, input);
            boolean result = receiver.isHostException(p0);
            BinaryOutput outBinary = BinaryOutput.claimBuffer(input);
            outBinary.writeBoolean(result);
            return outBinary;
        }

        static BinaryOutput isHostFunctionImpl(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            AbstractPolyglotImpl.AbstractHostLanguageService receiver = ReferenceHandles.resolve(input.readLong(), AbstractPolyglotImpl.AbstractHostLanguageService.class);
            Object p0 = objectWithInteropObjectMarshaller.read(isolate, input);
            boolean result = receiver.isHostFunction(p0);
            BinaryOutput outBinary = BinaryOutput.claimBuffer(input);
            outBinary.writeBoolean(result);
            return outBinary;
        }

        static BinaryOutput isHostObjectImpl(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            AbstractPolyglotImpl.AbstractHostLanguageService receiver = ReferenceHandles.resolve(input.readLong(), AbstractPolyglotImpl.AbstractHostLanguageService.class);
            Object p0 = objectWithInteropObjectMarshaller.read(isolate, input);
            boolean result = receiver.isHostObject(p0);
            BinaryOutput outBinary = BinaryOutput.claimBuffer(input);
            outBinary.writeBoolean(result);
            return outBinary;
        }

        static BinaryOutput isHostProxyImpl(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            AbstractPolyglotImpl.AbstractHostLanguageService receiver = ReferenceHandles.resolve(input.readLong(), AbstractPolyglotImpl.AbstractHostLanguageService.class);
            Object p0 = objectWithInteropObjectMarshaller.read(isolate, input);
            boolean result = receiver.isHostProxy(p0);
            BinaryOutput outBinary = BinaryOutput.claimBuffer(input);
            outBinary.writeBoolean(result);
            return outBinary;
        }

        static BinaryOutput isHostSymbolImpl(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            AbstractPolyglotImpl.AbstractHostLanguageService receiver = ReferenceHandles.resolve(input.readLong(), AbstractPolyglotImpl.AbstractHostLanguageService.class);
            Object p0 = objectWithInteropObjectMarshaller.read(isolate, input);
            boolean result = receiver.isHostSymbol(p0);
            BinaryOutput outBinary = BinaryOutput.claimBuffer(input);
            outBinary.writeBoolean(result);
            return outBinary;
        }

        static BinaryOutput throwHostLanguageException(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            AbstractPolyglotImpl.AbstractHostLanguageService receiver = ReferenceHandles.resolve(input.readLong(), AbstractPolyglotImpl.AbstractHostLanguageService.class);
            String p0 = input.readString();
            receiver.throwHostLanguageException(p0);
            return null;
        }

        /**
         * Reads the host context and then the throwable, in the order the start point wrote them.
         * It writes the resulting RuntimeException with the InteropObject-keyed marshaller that
         * the start point reads with.
         */
        static BinaryOutput toHostException(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            AbstractPolyglotImpl.AbstractHostLanguageService receiver = ReferenceHandles.resolve(input.readLong(), AbstractPolyglotImpl.AbstractHostLanguageService.class);
            Object p0 = objectWithHostContextMarshaller.read(isolate, input);
            Throwable p1 = throwableMarshaller.read(isolate, input);
            RuntimeException result = receiver.toHostException(p0, p1);
            BinaryOutput outBinary = BinaryOutput.claimBuffer(input);
            runtimeExceptionWithInteropObjectMarshaller.write(outBinary, result);
            return outBinary;
        }

        /**
         * Reads the throwable through the InteropObject key and answers with the Error marshaller,
         * matching the start point's pair for this method.
         */
        static BinaryOutput toHostResourceError(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            AbstractPolyglotImpl.AbstractHostLanguageService receiver = ReferenceHandles.resolve(input.readLong(), AbstractPolyglotImpl.AbstractHostLanguageService.class);
            Throwable p0 = throwableWithInteropObjectMarshaller.read(isolate, input);
            Error result = receiver.toHostResourceError(p0);
            BinaryOutput outBinary = BinaryOutput.claimBuffer(input);
            errorMarshaller.write(outBinary, result);
            return outBinary;
        }

        /**
         * Reads through the InteropObject key but writes the unboxed throwable with the plain
         * marshaller, which is the one the start point uses to decode it.
         */
        static BinaryOutput unboxHostException(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            AbstractPolyglotImpl.AbstractHostLanguageService receiver = ReferenceHandles.resolve(input.readLong(), AbstractPolyglotImpl.AbstractHostLanguageService.class);
            Throwable p0 = throwableWithInteropObjectMarshaller.read(isolate, input);
            Throwable result = receiver.unboxHostException(p0);
            BinaryOutput outBinary = BinaryOutput.claimBuffer(input);
            throwableMarshaller.write(outBinary, result);
            return outBinary;
        }
    }

    /**
     * Client side of the native-to-HotSpot channel. Arguments that need marshalling are written to
     * a native buffer, copied into a new Java byte array, and passed with the peer object and the
     * raw isolate address to a static method of NativeToHSEndPoint. Byte-array results are copied
     * back into native memory before decoding.
     */
    private static final class NativeToHSStartPoint extends ForeignHostLanguageService {

        private static final BinaryMarshaller<Error> errorMarshaller;
        private static final BinaryMarshaller<Object> objectWithHostContextMarshaller;
        private static final BinaryMarshaller<Object> objectWithInteropObjectMarshaller;
        private static final BinaryMarshaller<Object> objectWithTruffleFileMarshaller;
        private static final BinaryMarshaller<RuntimeException> runtimeExceptionWithInteropObjectMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        private static final BinaryMarshaller<Throwable> throwableWithInteropObjectMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            errorMarshaller = config.lookupMarshaller(Error.class);
            objectWithHostContextMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.HostContext.class);
            objectWithInteropObjectMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.InteropObject.class);
            objectWithTruffleFileMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.TruffleFile.class);
            runtimeExceptionWithInteropObjectMarshaller = config.lookupMarshaller(RuntimeException.class, PolyglotMarshallerConfig.InteropObject.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
            throwableWithInteropObjectMarshaller = config.lookupMarshaller(Throwable.class, PolyglotMarshallerConfig.InteropObject.class);
        }

        /**
         * Volatile for the same reason as in the process start point: setPeer may replace it while
         * other threads are calling.
         */
        private volatile HSPeer peer;
        /**
         * Points at the shared JNIData holding the end point class and method ids used in every
         * callStatic invocation.
         */
        final JNIData jniMethods_;

        /**
         * The first instance fills the static cache from the given env, and later instances reuse
         * it. The lookups happen only once per JNIData.cache_ lifetime.
         */
        NativeToHSStartPoint(HSPeer peer, JNI.JNIEnv env) {
            this.peer = peer;
            JNIData d = JNIData.cache_;
            if (d == null) {
                d = JNIData.cache_ = new JNIData(env);
            }
            jniMethods_ = d;
        }

        @Override
        public HSPeer getPeer() {
            return peer;
        }

        @Override
        public void setPeer(Peer newPeer) {
            if (newPeer != null && !(newPeer instanceof HSPeer)) {
                throw new IllegalArgumentException(String.format("Invalid new peer type. Expected `HSPeer`, actual new peer `%s`.", newPeer));
            }
            peer = (HSPeer) newPeer;
        }

        /**
         * On this channel no handle or method id is sent. The peer's JNI object is the receiver
         * and the JNI method id selects the call, so only the arguments are marshalled.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public void addToHostClassPath(Object hostContext, Object truffleFile) {
            try {
                // The env comes from the current JNIMethodScope, not from the constructor
                // argument, so each call runs against the scope active on the calling thread.
                JNI.JNIEnv env = JNIMethodScope.env();
                // A 512-byte stack buffer serves the common case. Its size here depends on the
                // method: 256, 512 or 768 bytes.
                CCharPointer buffer = StackValue.get(512);
                int bufferSize = 512;
                Object p0 = hostContext;
                Object p1 = truffleFile;
                // The estimate covers only the two marshalled arguments, because the peer and the
                // isolate address travel as separate JNI parameters.
                int sizeEstimate = objectWithHostContextMarshaller.inferSize(p0) + objectWithTruffleFileMarshaller.inferSize(p1);
                CCharPointer inBuffer;
                int inBufferSize;
                // Use heap memory when the marshalled parameters do not fit into the stack buffer.
                if (sizeEstimate > bufferSize) {
                    inBuffer = UnmanagedMemory.malloc(sizeEstimate);
                    inBufferSize = sizeEstimate;
                } else {
                    inBuffer = buffer;
                    inBufferSize = bufferSize;
                }
                try {
                    JNI.JByteArray inJBuffer;
                    // The output is bounded by inBufferSize. Only the bytes actually written,
                    // taken from getPosition, are copied into the new Java array, so the far side
                    // sees no slack bytes.
                    try (BinaryOutput.CCharPointerBinaryOutput outBinary = BinaryOutput.create(inBuffer, inBufferSize, false)) {
                        objectWithHostContextMarshaller.write(outBinary, p0);
                        objectWithTruffleFileMarshaller.write(outBinary, p1);
                        int size = outBinary.getPosition();
                        inJBuffer = JNIUtil.NewByteArray(env, size);
                        JNIUtil.SetByteArrayRegion(env, inJBuffer, 0, size, outBinary.getAddress());
                    }
                    // The parameter order must match the descriptor in JNIData: the receiver
                    // object, the raw isolate address as a long, and the argument byte array.
                    JNI.JValue parameters = StackValue.get(3, JNI.JValue.class);
                    parameters.addressOf(0).setJObject(peer.getJObject());
                    // The end point passes this raw value to NativeIsolate.get to find the isolate
                    // in which the marshalled arguments are read.
                    parameters.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    parameters.addressOf(2).setJObject(inJBuffer);
                    ForeignException.getJNICalls().callStaticVoid(env, jniMethods_.endPointClass, jniMethods_.addToHostClassPathMethod, parameters);
                } finally {
                    // Frees only memory taken from malloc. The stack buffer is released with the
                    // frame and must not be freed.
                    if (inBuffer != buffer) {
                        UnmanagedMemory.free(inBuffer);
                    }
                }
            } catch (ForeignException fe) {
                // The exception is rebuilt against the peer's isolate. The peer is read again
                // here, so it reflects any setPeer made during the call.
                throw fe.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * The boolean comes back directly from callStaticBoolean, so neither a native buffer nor a
         * byte array is needed.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean allowsPublicAccess() {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                JNI.JValue parameters = StackValue.get(1, JNI.JValue.class);
                parameters.addressOf(0).setJObject(peer.getJObject());
                return ForeignException.getJNICalls().callStaticBoolean(env, jniMethods_.endPointClass, jniMethods_.allowsPublicAccessMethod, parameters);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object createHostAdapter(Object hostContext, Object[] types, Object classLoader) {
            // The isolate is captured once before the call, so decoding the result and rebuilding
            // a foreign exception both use the same isolate even if setPeer runs meanwhile.
            HSIsolate isolate = peer.getIsolate();
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                // The larger 768-byte stack buffer allows for the host context, the array and the
                // loader together.
                CCharPointer buffer = StackValue.get(768);
                int bufferSize = 768;
                Object p0 = hostContext;
                Object[] p1 = types;
                int p1Length = p1 != null ? p1.length : 0;
                Object p2 = classLoader;
                // The same first-element estimate as in the process start point, minus the 12-byte
                // header. For example, 3 types at 10 bytes plus the 4-byte length give 34 bytes on
                // top of the context and the loader.
                int sizeEstimate = objectWithHostContextMarshaller.inferSize(p0) + Integer.BYTES + (p1Length > 0 ? p1Length * objectWithInteropObjectMarshaller.inferSize(p1[0])
                                : 0) + objectWithInteropObjectMarshaller.inferSize(p2);
                CCharPointer inBuffer;
                int inBufferSize;
                // Use heap memory when the marshalled parameters do not fit into the stack buffer.
                if (sizeEstimate > bufferSize) {
                    inBuffer = UnmanagedMemory.malloc(sizeEstimate);
                    inBufferSize = sizeEstimate;
                } else {
                    inBuffer = buffer;
                    inBufferSize = bufferSize;
                }
                try {
                    JNI.JByteArray inJBuffer;
                    try (BinaryOutput.CCharPointerBinaryOutput outBinary = BinaryOutput.create(inBuffer, inBufferSize, false)) {
                        objectWithHostContextMarshaller.write(outBinary, p0);
                        if (p1 != null) {
                            outBinary.writeInt(p1Length);
                            for (Object p : p1) {
                                objectWithInteropObjectMarshaller.write(outBinary, p);
                            }
                        } else {
                            // The -1 sentinel for a null array is the same as on the process
                            // channel, and NativeToHSEndPoint.createHostAdapter reads it the same
                            // way.
                            outBinary.writeInt(-1);
                        }
                        objectWithInteropObjectMarshaller.write(outBinary, p2);
                        int size = outBinary.getPosition();
                        inJBuffer = JNIUtil.NewByteArray(env, size);
                        JNIUtil.SetByteArrayRegion(env, inJBuffer, 0, size, outBinary.getAddress());
                    }
                    JNI.JValue parameters = StackValue.get(3, JNI.JValue.class);
                    parameters.addressOf(0).setJObject(peer.getJObject());
                    parameters.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    parameters.addressOf(2).setJObject(inJBuffer);
                    JNI.JByteArray outJBuffer;
                    // The end point returns the marshalled adapter as a Java byte array, which is
                    // cast back from the generic jobject result.
                    outJBuffer = (JNI.JByteArray) ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.createHostAdapterMethod, parameters);
                    // The input buffer is reused for the reply when it is large enough. Otherwise
                    // a heap buffer is freed only if it came from malloc, and a new one of exactly
                    // size bytes is allocated. For example, a 300-byte reply after a 256-byte
                    // stack buffer gets a fresh 300-byte block, which the finally block then
                    // frees.
                    int size = JNIUtil.GetArrayLength(env, outJBuffer);
                    if (inBufferSize < size) {
                        if (inBuffer != buffer) {
                            UnmanagedMemory.free(inBuffer);
                        }
                        inBuffer = UnmanagedMemory.malloc(size);
                    }
                    // The whole reply array is copied into native memory before decoding, because
                    // BinaryInput.create reads from the native pointer.
                    JNIUtil.GetByteArrayRegion(env, outJBuffer, 0, size, inBuffer);
                    BinaryInput inBinary = BinaryInput.create(inBuffer, size);
                    return objectWithInteropObjectMarshaller.read(isolate, inBinary);
                } finally {
                    if (inBuffer != buffer) {
                        UnmanagedMemory.free(inBuffer);
                    }
                }
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(isolate, throwableMarshaller);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object findStaticClass(Object hostContext, String className) {
            // The class name is not marshalled into the buffer. It is passed as a separate Java
            // string, which is why only the host context is estimated.
            HSIsolate isolate = peer.getIsolate();
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                CCharPointer buffer = StackValue.get(256);
                int bufferSize = 256;
                Object p0 = hostContext;
                int sizeEstimate = objectWithHostContextMarshaller.inferSize(p0);
                CCharPointer inBuffer;
                int inBufferSize;
                // Use heap memory when the marshalled parameters do not fit into the stack buffer.
                if (sizeEstimate > bufferSize) {
                    inBuffer = UnmanagedMemory.malloc(sizeEstimate);
                    inBufferSize = sizeEstimate;
                } else {
                    inBuffer = buffer;
                    inBufferSize = bufferSize;
                }
                try {
                    JNI.JByteArray inJBuffer;
                    try (BinaryOutput.CCharPointerBinaryOutput outBinary = BinaryOutput.create(inBuffer, inBufferSize, false)) {
                        objectWithHostContextMarshaller.write(outBinary, p0);
                        int size = outBinary.getPosition();
                        inJBuffer = JNIUtil.NewByteArray(env, size);
                        JNIUtil.SetByteArrayRegion(env, inJBuffer, 0, size, outBinary.getAddress());
                    }
                    // This is the only call here with four parameters. The string sits in slot 2
                    // and the byte array in slot 3, matching the JLjava/lang/String;[B part of its
                    // descriptor.
                    JNI.JValue parameters = StackValue.get(4, JNI.JValue.class);
                    parameters.addressOf(0).setJObject(peer.getJObject());
                    parameters.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    // createHSString turns the native-side String into a Java string local to this
                    // env, which the end point receives as its p1 argument.
                    parameters.addressOf(2).setJObject(JNIUtil.createHSString(env, className));
                    parameters.addressOf(3).setJObject(inJBuffer);
                    JNI.JByteArray outJBuffer;
                    outJBuffer = (JNI.JByteArray) ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.findStaticClassMethod, parameters);
                    int size = JNIUtil.GetArrayLength(env, outJBuffer);
                    if (inBufferSize < size) {
                        if (inBuffer != buffer) {
                            UnmanagedMemory.free(inBuffer);
                        }
                        inBuffer = UnmanagedMemory.malloc(size);
                    }
                    JNIUtil.GetByteArrayRegion(env, outJBuffer, 0, size, inBuffer);
                    BinaryInput inBinary = BinaryInput.create(inBuffer, size);
                    return objectWithInteropObjectMarshaller.read(isolate, inBinary);
                } finally {
                    if (inBuffer != buffer) {
                        UnmanagedMemory.free(inBuffer);
                    }
                }
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(isolate, throwableMarshaller);
            }
        }

        /**
         * Like allowsPublicAccess, this needs no buffer: the peer object and the int exit code are
         * passed directly as JNI values.
         */
        @Override
        public void hostExit(int exitCode) {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                JNI.JValue parameters = StackValue.get(2, JNI.JValue.class);
                parameters.addressOf(0).setJObject(peer.getJObject());
                parameters.addressOf(1).setInt(exitCode);
                ForeignException.getJNICalls().callStaticVoid(env, jniMethods_.endPointClass, jniMethods_.hostExitMethod, parameters);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * Marshals the single interop object into a byte array, but takes the boolean answer
         * straight from callStaticBoolean, so no reply buffer is read back.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        boolean isHostExceptionImpl(Object object) {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                // The 256-byte stack buffer covers typical interop object encodings. Larger
                // inferred sizes switch to malloc as in the other methods.
                CCharPointer buffer = StackValue.get(256);
                int bufferSize = 256;
                Object p0 = object;
                int sizeEstimate = objectWithInteropObjectMarshaller.inferSize(p0);
                CCharPointer inBuffer;
                int inBufferSize;
                // Use heap memory when the marshalled parameters do not fit into the stack buffer.
                if (sizeEstimate > bufferSize) {
                    inBuffer = UnmanagedMemory.malloc(sizeEstimate);
                    inBufferSize = sizeEstimate;
                } else {
                    inBuffer = buffer;
                    inBufferSize = bufferSize;
                }
                try {
                    JNI.JByteArray inJBuffer;
                    try (BinaryOutput.CCharPointerBinaryOutput outBinary = BinaryOutput.create(inBuffer, inBufferSize, false)) {
                        objectWithInteropObjectMarshaller.write(outBinary, p0);
                        int size = outBinary.getPosition();
                        inJBuffer = JNIUtil.NewByteArray(env, size);
                        JNIUtil.SetByteArrayRegion(env, inJBuffer, 0, size, outBinary.getAddress());
                    }
                    JNI.JValue parameters = StackValue.get(3, JNI.JValue.class);
                    parameters.addressOf(0).setJObject(peer.getJObject());
                    parameters.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    parameters.addressOf(2).setJObject(inJBuffer);
                    return ForeignException.getJNICalls().callStaticBoolean(env, jniMethods_.endPointClass, jniMethods_.isHostExceptionImplMethod, parameters);
                } finally {
                    if (inBuffer != buffer) {
                        UnmanagedMemory.free(inBuffer);
                    }
                }
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * Identical in structure to isHostExceptionImpl, using isHostFunctionImplMethod as the
         * target.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        boolean isHostFunctionImpl(Object object) {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                CCharPointer buffer = StackValue.get(256);
                int bufferSize = 256;
                Object p0 = object;
                int sizeEstimate = objectWithInteropObjectMarshaller.inferSize(p0);
                CCharPointer inBuffer;
                int inBufferSize;
                // Use heap memory when the marshalled parameters do not fit into the stack buffer.
                if (sizeEstimate > bufferSize) {
                    inBuffer = UnmanagedMemory.malloc(sizeEstimate);
                    inBufferSize = sizeEstimate;
                } else {
                    inBuffer = buffer;
                    inBufferSize = bufferSize;
                }
                try {
                    JNI.JByteArray inJBuffer;
                    try (BinaryOutput.CCharPointerBinaryOutput outBinary = BinaryOutput.create(inBuffer, inBufferSize, false)) {
                        objectWithInteropObjectMarshaller.write(outBinary, p0);
                        int size = outBinary.getPosition();
                        inJBuffer = JNIUtil.NewByteArray(env, size);
                        JNIUtil.SetByteArrayRegion(env, inJBuffer, 0, size, outBinary.getAddress());
                    }
                    JNI.JValue parameters = StackValue.get(3, JNI.JValue.class);
                    parameters.addressOf(0).setJObject(peer.getJObject());
                    parameters.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    parameters.addressOf(2).setJObject(inJBuffer);
                    return ForeignException.getJNICalls().callStaticBoolean(env, jniMethods_.endPointClass, jniMethods_.isHostFunctionImplMethod, parameters);
                } finally {
                    if (inBuffer != buffer) {
                        UnmanagedMemory.free(inBuffer);
                    }
                }
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * Identical in structure to isHostExceptionImpl, using isHostObjectImplMethod as the
         * target.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        boolean isHostObjectImpl(Object object) {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                CCharPointer buffer = StackValue.get(256);
                int bufferSize = 256;
                Object p0 = object;
                int sizeEstimate = objectWithInteropObjectMarshaller.inferSize(p0);
                CCharPointer inBuffer;
                int inBufferSize;
                // Use heap memory when the marshalled parameters do not fit into the stack buffer.
                if (sizeEstimate > bufferSize) {
                    inBuffer = UnmanagedMemory.malloc(sizeEstimate);
                    inBufferSize = sizeEstimate;
                } else {
                    inBuffer = buffer;
                    inBufferSize = bufferSize;
                }
                try {
                    JNI.JByteArray inJBuffer;
                    try (BinaryOutput.CCharPointerBinaryOutput outBinary = BinaryOutput.create(inBuffer, inBufferSize, false)) {
                        objectWithInteropObjectMarshaller.write(outBinary, p0);
                        int size = outBinary.getPosition();
                        inJBuffer = JNIUtil.NewByteArray(env, size);
                        JNIUtil.SetByteArrayRegion(env, inJBuffer, 0, size, outBinary.getAddress());
                    }
                    JNI.JValue parameters = StackValue.get(3, JNI.JValue.class);
                    parameters.addressOf(0).setJObject(peer.getJObject());
                    parameters.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    parameters.addressOf(2).setJObject(inJBuffer);
                    return ForeignException.getJNICalls().callStaticBoolean(env, jniMethods_.endPointClass, jniMethods_.isHostObjectImplMethod, parameters);
                } finally {
                    if (inBuffer != buffer) {
                        UnmanagedMemory.free(inBuffer);
                    }
                }
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * Identical in structure to isHostExceptionImpl, using isHostProxyImplMethod as the
         * target.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        boolean isHostProxyImpl(Object object) {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                CCharPointer buffer = StackValue.get(256);
                int bufferSize = 256;
                Object p0 = object;
                int sizeEstimate = objectWithInteropObjectMarshaller.inferSize(p0);
                CCharPointer inBuffer;
                int inBufferSize;
                // Use heap memory when the marshalled parameters do not fit into the stack buffer.
                if (sizeEstimate > bufferSize) {
                    inBuffer = UnmanagedMemory.malloc(sizeEstimate);
                    inBufferSize = sizeEstimate;
                } else {
                    inBuffer = buffer;
                    inBufferSize = bufferSize;
                }
                try {
                    JNI.JByteArray inJBuffer;
                    try (BinaryOutput.CCharPointerBinaryOutput outBinary = BinaryOutput.create(inBuffer, inBufferSize, false)) {
                        objectWithInteropObjectMarshaller.write(outBinary, p0);
                        int size = outBinary.getPosition();
                        inJBuffer = JNIUtil.NewByteArray(env, size);
                        JNIUtil.SetByteArrayRegion(env, inJBuffer, 0, size, outBinary.getAddress());
                    }
                    JNI.JValue parameters = StackValue.get(3, JNI.JValue.class);
                    parameters.addressOf(0).setJObject(peer.getJObject());
                    parameters.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    parameters.addressOf(2).setJObject(inJBuffer);
                    return ForeignException.getJNICalls().callStaticBoolean(env, jniMethods_.endPointClass, jniMethods_.isHostProxyImplMethod, parameters);
                } finally {
                    if (inBuffer != buffer) {
                        UnmanagedMemory.free(inBuffer);
                    }
                }
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * Identical in structure to isHostExceptionImpl, using isHostSymbolImplMethod as the
         * target.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        boolean isHostSymbolImpl(Object object) {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                CCharPointer buffer = StackValue.get(256);
                int bufferSize = 256;
                Object p0 = object;
                int sizeEstimate = objectWithInteropObjectMarshaller.inferSize(p0);
                CCharPointer inBuffer;
                int inBufferSize;
                // Use heap memory when the marshalled parameters do not fit into the stack buffer.
                if (sizeEstimate > bufferSize) {
                    inBuffer = UnmanagedMemory.malloc(sizeEstimate);
                    inBufferSize = sizeEstimate;
                } else {
                    inBuffer = buffer;
                    inBufferSize = bufferSize;
                }
                try {
                    JNI.JByteArray inJBuffer;
                    try (BinaryOutput.CCharPointerBinaryOutput outBinary = BinaryOutput.create(inBuffer, inBufferSize, false)) {
                        objectWithInteropObjectMarshaller.write(outBinary, p0);
                        int size = outBinary.getPosition();
                        inJBuffer = JNIUtil.NewByteArray(env, size);
                        JNIUtil.SetByteArrayRegion(env, inJBuffer, 0, size, outBinary.getAddress());
                    }
                    JNI.JValue parameters = StackValue.get(3, JNI.JValue.class);
                    parameters.addressOf(0).setJObject(peer.getJObject());
                    parameters.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    parameters.addressOf(2).setJObject(inJBuffer);
                    return ForeignException.getJNICalls().callStaticBoolean(env, jniMethods_.endPointClass, jniMethods_.isHostSymbolImplMethod, parameters);
                } finally {
                    if (inBuffer != buffer) {
                        UnmanagedMemory.free(inBuffer);
                    }
                }
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * The message is passed as a Java string rather than a byte buffer, so no isolate address
         * is sent. The end point's descriptor for this method takes only the receiver and a
         * String.
         */
        @Override
        public void throwHostLanguageException(String message) {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                JNI.JValue parameters = StackValue.get(2, JNI.JValue.class);
                parameters.addressOf(0).setJObject(peer.getJObject());
                parameters.addressOf(1).setJObject(JNIUtil.createHSString(env, message));
                ForeignException.getJNICalls().callStaticVoid(env, jniMethods_.endPointClass, jniMethods_.throwHostLanguageExceptionMethod, parameters);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * Sends the host context and the throwable in one buffer. The reply array decodes through
         * the InteropObject-keyed RuntimeException marshaller, as on the process channel.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public RuntimeException toHostException(Object hostContext, Throwable exception) {
            HSIsolate isolate = peer.getIsolate();
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                CCharPointer buffer = StackValue.get(512);
                int bufferSize = 512;
                Object p0 = hostContext;
                Throwable p1 = exception;
                // Both arguments are counted against the 512-byte stack buffer. A large serialized
                // throwable is the usual reason for falling back to malloc here.
                int sizeEstimate = objectWithHostContextMarshaller.inferSize(p0) + throwableMarshaller.inferSize(p1);
                CCharPointer inBuffer;
                int inBufferSize;
                // Use heap memory when the marshalled parameters do not fit into the stack buffer.
                if (sizeEstimate > bufferSize) {
                    inBuffer = UnmanagedMemory.malloc(sizeEstimate);
                    inBufferSize = sizeEstimate;
                } else {
                    inBuffer = buffer;
                    inBufferSize = bufferSize;
                }
                try {
                    JNI.JByteArray inJBuffer;
                    try (BinaryOutput.CCharPointerBinaryOutput outBinary = BinaryOutput.create(inBuffer, inBufferSize, false)) {
                        objectWithHostContextMarshaller.write(outBinary, p0);
                        throwableMarshaller.write(outBinary, p1);
                        int size = outBinary.getPosition();
                        inJBuffer = JNIUtil.NewByteArray(env, size);
                        JNIUtil.SetByteArrayRegion(env, inJBuffer, 0, size, outBinary.getAddress());
                    }
                    JNI.JValue parameters = StackValue.get(3, JNI.JValue.class);
                    parameters.addressOf(0).setJObject(peer.getJObject());
                    parameters.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    parameters.addressOf(2).setJObject(inJBuffer);
                    JNI.JByteArray outJBuffer;
                    outJBuffer = (JNI.JByteArray) ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.toHostExceptionMethod, parameters);
                    int size = JNIUtil.GetArrayLength(env, outJBuffer);
                    if (inBufferSize < size) {
                        if (inBuffer != buffer) {
                            UnmanagedMemory.free(inBuffer);
                        }
                        inBuffer = UnmanagedMemory.malloc(size);
                    }
                    JNIUtil.GetByteArrayRegion(env, outJBuffer, 0, size, inBuffer);
                    BinaryInput inBinary = BinaryInput.create(inBuffer, size);
                    return (RuntimeException) runtimeExceptionWithInteropObjectMarshaller.read(isolate, inBinary);
                } finally {
                    if (inBuffer != buffer) {
                        UnmanagedMemory.free(inBuffer);
                    }
                }
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(isolate, throwableMarshaller);
            }
        }

        /**
         * Same buffer handling as toHostException, with a single throwable argument and an Error
         * result decoded by errorMarshaller.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Error toHostResourceError(Throwable exception) {
            HSIsolate isolate = peer.getIsolate();
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                CCharPointer buffer = StackValue.get(256);
                int bufferSize = 256;
                Throwable p0 = exception;
                int sizeEstimate = throwableWithInteropObjectMarshaller.inferSize(p0);
                CCharPointer inBuffer;
                int inBufferSize;
                // Use heap memory when the marshalled parameters do not fit into the stack buffer.
                if (sizeEstimate > bufferSize) {
                    inBuffer = UnmanagedMemory.malloc(sizeEstimate);
                    inBufferSize = sizeEstimate;
                } else {
                    inBuffer = buffer;
                    inBufferSize = bufferSize;
                }
                try {
                    JNI.JByteArray inJBuffer;
                    try (BinaryOutput.CCharPointerBinaryOutput outBinary = BinaryOutput.create(inBuffer, inBufferSize, false)) {
                        throwableWithInteropObjectMarshaller.write(outBinary, p0);
                        int size = outBinary.getPosition();
                        inJBuffer = JNIUtil.NewByteArray(env, size);
                        JNIUtil.SetByteArrayRegion(env, inJBuffer, 0, size, outBinary.getAddress());
                    }
                    JNI.JValue parameters = StackValue.get(3, JNI.JValue.class);
                    parameters.addressOf(0).setJObject(peer.getJObject());
                    parameters.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    parameters.addressOf(2).setJObject(inJBuffer);
                    JNI.JByteArray outJBuffer;
                    outJBuffer = (JNI.JByteArray) ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.toHostResourceErrorMethod, parameters);
                    int size = JNIUtil.GetArrayLength(env, outJBuffer);
                    if (inBufferSize < size) {
                        if (inBuffer != buffer) {
                            UnmanagedMemory.free(inBuffer);
                        }
                        inBuffer = UnmanagedMemory.malloc(size);
                    }
                    JNIUtil.GetByteArrayRegion(env, outJBuffer, 0, size, inBuffer);
                    BinaryInput inBinary = BinaryInput.create(inBuffer, size);
                    return errorMarshaller.read(isolate, inBinary);
                } finally {
                    if (inBuffer != buffer) {
                        UnmanagedMemory.free(inBuffer);
                    }
                }
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(isolate, throwableMarshaller);
            }
        }

        /**
         * Same buffer handling as toHostResourceError. The reply is decoded with the plain
         * throwableMarshaller that NativeToHSEndPoint.unboxHostException writes with.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Throwable unboxHostException(Throwable exception) {
            HSIsolate isolate = peer.getIsolate();
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                CCharPointer buffer = StackValue.get(256);
                int bufferSize = 256;
                Throwable p0 = exception;
                int sizeEstimate = throwableWithInteropObjectMarshaller.inferSize(p0);
                CCharPointer inBuffer;
                int inBufferSize;
                // Use heap memory when the marshalled parameters do not fit into the stack buffer.
                if (sizeEstimate > bufferSize) {
                    inBuffer = UnmanagedMemory.malloc(sizeEstimate);
                    inBufferSize = sizeEstimate;
                } else {
                    inBuffer = buffer;
                    inBufferSize = bufferSize;
                }
                try {
                    JNI.JByteArray inJBuffer;
                    try (BinaryOutput.CCharPointerBinaryOutput outBinary = BinaryOutput.create(inBuffer, inBufferSize, false)) {
                        throwableWithInteropObjectMarshaller.write(outBinary, p0);
                        int size = outBinary.getPosition();
                        inJBuffer = JNIUtil.NewByteArray(env, size);
                        JNIUtil.SetByteArrayRegion(env, inJBuffer, 0, size, outBinary.getAddress());
                    }
                    JNI.JValue parameters = StackValue.get(3, JNI.JValue.class);
                    parameters.addressOf(0).setJObject(peer.getJObject());
                    parameters.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    parameters.addressOf(2).setJObject(inJBuffer);
                    JNI.JByteArray outJBuffer;
                    outJBuffer = (JNI.JByteArray) ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.unboxHostExceptionMethod, parameters);
                    int size = JNIUtil.GetArrayLength(env, outJBuffer);
                    if (inBufferSize < size) {
                        if (inBuffer != buffer) {
                            UnmanagedMemory.free(inBuffer);
                        }
                        inBuffer = UnmanagedMemory.malloc(size);
                    }
                    JNIUtil.GetByteArrayRegion(env, outJBuffer, 0, size, inBuffer);
                    BinaryInput inBinary = BinaryInput.create(inBuffer, size);
                    return throwableMarshaller.read(isolate, inBinary);
                } finally {
                    if (inBuffer != buffer) {
                        UnmanagedMemory.free(inBuffer);
                    }
                }
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(isolate, throwableMarshaller);
            }
        }
        /**
         * Caches the JNI class reference of NativeToHSEndPoint and one method id for each end
         * point method. Each descriptor string must keep matching the parameter and return types
         * of the Java method it names.
         */
        static final class JNIData {

            /**
             * Filled by the first NativeToHSStartPoint constructor and read by every later one, so
             * all instances share one set of lookups.
             */
            static JNIData cache_;
            final JNI.JClass endPointClass;
            final JNICalls.JNIMethod addToHostClassPathMethod;
            final JNICalls.JNIMethod allowsPublicAccessMethod;
            final JNICalls.JNIMethod createHostAdapterMethod;
            final JNICalls.JNIMethod findStaticClassMethod;
            final JNICalls.JNIMethod hostExitMethod;
            final JNICalls.JNIMethod isHostExceptionImplMethod;
            final JNICalls.JNIMethod isHostFunctionImplMethod;
            final JNICalls.JNIMethod isHostObjectImplMethod;
            final JNICalls.JNIMethod isHostProxyImplMethod;
            final JNICalls.JNIMethod isHostSymbolImplMethod;
            final JNICalls.JNIMethod throwHostLanguageExceptionMethod;
            final JNICalls.JNIMethod toHostExceptionMethod;
            final JNICalls.JNIMethod toHostResourceErrorMethod;
            final JNICalls.JNIMethod unboxHostExceptionMethod;

            JNIData(JNI.JNIEnv env) {
                // The class is resolved through JNIClassCache from the Java class object, so the
                // lookup follows any rename of NativeToHSEndPoint.
                endPointClass = JNIClassCache.lookupClass(env, NativeToHSEndPoint.class);
                // In the descriptor, J is the long isolate address, [B is the argument byte array,
                // and V is a void return. The methods returning [B hand back the marshalled
                // result, and Z returns a boolean.
                addToHostClassPathMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "addToHostClassPath",
                                "(Lorg/graalvm/polyglot/impl/AbstractPolyglotImpl$AbstractHostLanguageService;J[B)V");
                allowsPublicAccessMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "allowsPublicAccess",
                                "(Lorg/graalvm/polyglot/impl/AbstractPolyglotImpl$AbstractHostLanguageService;)Z");
                createHostAdapterMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "createHostAdapter",
                                "(Lorg/graalvm/polyglot/impl/AbstractPolyglotImpl$AbstractHostLanguageService;J[B)[B");
                findStaticClassMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "findStaticClass",
                                "(Lorg/graalvm/polyglot/impl/AbstractPolyglotImpl$AbstractHostLanguageService;JLjava/lang/String;[B)[B");
                hostExitMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "hostExit",
                                "(Lorg/graalvm/polyglot/impl/AbstractPolyglotImpl$AbstractHostLanguageService;I)V");
                isHostExceptionImplMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "isHostExceptionImpl",
                                "(Lorg/graalvm/polyglot/impl/AbstractPolyglotImpl$AbstractHostLanguageService;J[B)Z");
                isHostFunctionImplMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "isHostFunctionImpl",
                                "(Lorg/graalvm/polyglot/impl/AbstractPolyglotImpl$AbstractHostLanguageService;J[B)Z");
                isHostObjectImplMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "isHostObjectImpl",
                                "(Lorg/graalvm/polyglot/impl/AbstractPolyglotImpl$AbstractHostLanguageService;J[B)Z");
                isHostProxyImplMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "isHostProxyImpl",
                                "(Lorg/graalvm/polyglot/impl/AbstractPolyglotImpl$AbstractHostLanguageService;J[B)Z");
                isHostSymbolImplMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "isHostSymbolImpl",
                                "(Lorg/graalvm/polyglot/impl/AbstractPolyglotImpl$AbstractHostLanguageService;J[B)Z");
                throwHostLanguageExceptionMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "throwHostLanguageException",
                                "(Lorg/graalvm/polyglot/impl/AbstractPolyglotImpl$AbstractHostLanguageService;Ljava/lang/String;)V");
                toHostExceptionMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "toHostException",
                                "(Lorg/graalvm/polyglot/impl/AbstractPolyglotImpl$AbstractHostLanguageService;J[B)[B");
                toHostResourceErrorMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "toHostResourceError",
                                "(Lorg/graalvm/polyglot/impl/AbstractPolyglotImpl$AbstractHostLanguageService;J[B)[B");
                unboxHostExceptionMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "unboxHostException",
                                "(Lorg/graalvm/polyglot/impl/AbstractPolyglotImpl$AbstractHostLanguageService;J[B)[B");
            }
        }
    }

    /**
     * Receiving side of the JNI channel: static methods called from the native isolate through the
     * ids in JNIData. Each rebuilds its arguments from the byte array, calls the receiver, and
     * converts any Throwable into a ForeignException that the start point turns back into the
     * original exception.
     */
    private static class NativeToHSEndPoint {

        /**
         * Looked up with the same keys as in NativeToHSStartPoint, so each byte array is read with
         * the format it was written in.
         */
        private static final BinaryMarshaller<Error> errorMarshaller;
        private static final BinaryMarshaller<Object> objectWithHostContextMarshaller;
        private static final BinaryMarshaller<Object> objectWithInteropObjectMarshaller;
        private static final BinaryMarshaller<Object> objectWithTruffleFileMarshaller;
        private static final BinaryMarshaller<RuntimeException> runtimeExceptionWithInteropObjectMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        private static final BinaryMarshaller<Throwable> throwableWithInteropObjectMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            errorMarshaller = config.lookupMarshaller(Error.class);
            objectWithHostContextMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.HostContext.class);
            objectWithInteropObjectMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.InteropObject.class);
            objectWithTruffleFileMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.TruffleFile.class);
            runtimeExceptionWithInteropObjectMarshaller = config.lookupMarshaller(RuntimeException.class, PolyglotMarshallerConfig.InteropObject.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
            throwableWithInteropObjectMarshaller = config.lookupMarshaller(Throwable.class, PolyglotMarshallerConfig.InteropObject.class);
        }

        /**
         * Marks the method as called from native code. Its parameter types form the descriptor
         * stored in JNIData.addToHostClassPathMethod and must change together with it.
         */
        @JNIEntryPoint
        static void addToHostClassPath(AbstractPolyglotImpl.AbstractHostLanguageService receiver, long isolate, byte[] buffer) {
            try {
                // Maps the raw isolate address from the caller back to a NativeIsolate, which the
                // marshallers need to read objects belonging to that isolate.
                NativeIsolate isolateHandle = NativeIsolate.get(isolate);
                BinaryInput inBinary = BinaryInput.create(buffer);
                Object p0 = objectWithHostContextMarshaller.read(isolateHandle, inBinary);
                Object p1 = objectWithTruffleFileMarshaller.read(isolateHandle, inBinary);
                receiver.addToHostClassPath(p0, p1);
            } catch (Throwable t) {
                // Every Throwable, including Errors, is wrapped so that it crosses JNI as a
                // ForeignException. Without this, the native caller would not get the original
                // exception rebuilt on its side.
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }
        /**
         * Needs no buffer or isolate: only the receiver arrives, and the boolean goes back as the
         * JNI return value.
         */
        @JNIEntryPoint
        static boolean allowsPublicAccess(AbstractPolyglotImpl.AbstractHostLanguageService receiver) {
            try {
                return receiver.allowsPublicAccess();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * Reads the host context, the array (with -1 meaning null, as on the sending side) and the
         * loader, in the order they were written, then returns the adapter marshalled into a byte
         * array.
         */
        @JNIEntryPoint
        static byte[] createHostAdapter(AbstractPolyglotImpl.AbstractHostLanguageService receiver, long isolate, byte[] buffer) {
            try {
                NativeIsolate isolateHandle = NativeIsolate.get(isolate);
                BinaryInput inBinary = BinaryInput.create(buffer);
                Object p0 = objectWithHostContextMarshaller.read(isolateHandle, inBinary);
                int p1Length = inBinary.readInt();
                Object[] p1;
                if (p1Length != -1) {
                    p1 = new Object[p1Length];
                    for (int i = 0; i < p1Length; i++) {
                        p1[i] = objectWithInteropObjectMarshaller.read(isolateHandle, inBinary);
                    }
                } else {
                    p1 = null;
                }
                Object p2 = objectWithInteropObjectMarshaller.read(isolateHandle, inBinary);
                // The result is sized before writing so the output can reuse the incoming array
                // when it fits.
                Object icp = receiver.createHostAdapter(p0, p1, p2);
                int size = objectWithInteropObjectMarshaller.inferSize(icp);
                BinaryOutput.ByteArrayBinaryOutput outBinary;
                // If the inferred size fits in the request array, the reply is written into that
                // same array. Otherwise a new array of the inferred size is created. For example,
                // a 40-byte request and a 16-byte result share the 40-byte array.
                outBinary = size > buffer.length ? BinaryOutput.ByteArrayBinaryOutput.create(size) : BinaryOutput.create(buffer);
                objectWithInteropObjectMarshaller.write(outBinary, icp);
                return outBinary.getArray();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * The class name arrives as a plain Java String parameter, so only the host context is
         * read from the buffer.
         */
        @JNIEntryPoint
        static byte[] findStaticClass(AbstractPolyglotImpl.AbstractHostLanguageService receiver, long isolate, String p1, byte[] buffer) {
            try {
                NativeIsolate isolateHandle = NativeIsolate.get(isolate);
                BinaryInput inBinary = BinaryInput.create(buffer);
                Object p0 = objectWithHostContextMarshaller.read(isolateHandle, inBinary);
                Object icp = receiver.findStaticClass(p0, p1);
                int size = objectWithInteropObjectMarshaller.inferSize(icp);
                BinaryOutput.ByteArrayBinaryOutput outBinary;
                outBinary = size > buffer.length ? BinaryOutput.ByteArrayBinaryOutput.create(size) : BinaryOutput.create(buffer);
                objectWithInteropObjectMarshaller.write(outBinary, icp);
                return outBinary.getArray();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * The exit code arrives as a plain int. Nothing is marshalled in either direction.
         */
        @JNIEntryPoint
        static void hostExit(AbstractPolyglotImpl.AbstractHostLanguageService receiver, int p0) {
            try {
                receiver.hostExit(p0);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * The object is read with the interop object marshaller and checked with the receiver's
         * isHostException. The boolean is returned directly to the native caller.
         */
        @JNIEntryPoint
        static boolean isHostExceptionImpl(AbstractPolyglotImpl.AbstractHostLanguageService receiver, long isolate, byte[] buffer) {
            try {
                NativeIsolate isolateHandle = NativeIsolate.get(isolate);
                BinaryInput inBinary = BinaryInput.create(buffer);
                Object p0 = objectWithInteropObjectMarshaller.read(isolateHandle, inBinary);
                return receiver.isHostException(p0);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * Reads one interop object and returns the receiver's isHostFunction answer directly.
         */
        @JNIEntryPoint
        static boolean isHostFunctionImpl(AbstractPolyglotImpl.AbstractHostLanguageService receiver, long isolate, byte[] buffer) {
            try {
                NativeIsolate isolateHandle = NativeIsolate.get(isolate);
                BinaryInput inBinary = BinaryInput.create(buffer);
                Object p0 = objectWithInteropObjectMarshaller.read(isolateHandle, inBinary);
                return receiver.isHostFunction(p0);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * Reads one interop object and returns the receiver's isHostObject answer directly.
         */
        @JNIEntryPoint
        static boolean isHostObjectImpl(AbstractPolyglotImpl.AbstractHostLanguageService receiver, long isolate, byte[] buffer) {
            try {
                NativeIsolate isolateHandle = NativeIsolate.get(isolate);
                BinaryInput inBinary = BinaryInput.create(buffer);
                Object p0 = objectWithInteropObjectMarshaller.read(isolateHandle, inBinary);
                return receiver.isHostObject(p0);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * Reads one interop object and returns the receiver's isHostProxy answer directly.
         */
        @JNIEntryPoint
        static boolean isHostProxyImpl(AbstractPolyglotImpl.AbstractHostLanguageService receiver, long isolate, byte[] buffer) {
            try {
                NativeIsolate isolateHandle = NativeIsolate.get(isolate);
                BinaryInput inBinary = BinaryInput.create(buffer);
                Object p0 = objectWithInteropObjectMarshaller.read(isolateHandle, inBinary);
                return receiver.isHostProxy(p0);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * Reads one interop object and returns the receiver's isHostSymbol answer directly.
         */
        @JNIEntryPoint
        static boolean isHostSymbolImpl(AbstractPolyglotImpl.AbstractHostLanguageService receiver, long isolate, byte[] buffer) {
            try {
                NativeIsolate isolateHandle = NativeIsolate.get(isolate);
                BinaryInput inBinary = BinaryInput.create(buffer);
                Object p0 = objectWithInteropObjectMarshaller.read(isolateHandle, inBinary);
                return receiver.isHostSymbol(p0);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * The message arrives as a Java String. Whatever the receiver throws is wrapped by the
         * catch below and surfaces on the native side as the original exception.
         */
        @JNIEntryPoint
        static void throwHostLanguageException(AbstractPolyglotImpl.AbstractHostLanguageService receiver, String p0) {
            try {
                receiver.throwHostLanguageException(p0);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * Reads the host context and then the plain-marshalled throwable, and replies with the
         * RuntimeException marshalled with the InteropObject key, reusing the request array when
         * it is large enough.
         */
        @JNIEntryPoint
        static byte[] toHostException(AbstractPolyglotImpl.AbstractHostLanguageService receiver, long isolate, byte[] buffer) {
            try {
                NativeIsolate isolateHandle = NativeIsolate.get(isolate);
                BinaryInput inBinary = BinaryInput.create(buffer);
                Object p0 = objectWithHostContextMarshaller.read(isolateHandle, inBinary);
                Throwable p1 = throwableMarshaller.read(isolateHandle, inBinary);
                RuntimeException icp = receiver.toHostException(p0, p1);
                int size = runtimeExceptionWithInteropObjectMarshaller.inferSize(icp);
                BinaryOutput.ByteArrayBinaryOutput outBinary;
                outBinary = size > buffer.length ? BinaryOutput.ByteArrayBinaryOutput.create(size) : BinaryOutput.create(buffer);
                runtimeExceptionWithInteropObjectMarshaller.write(outBinary, icp);
                return outBinary.getArray();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * Reads the throwable with the InteropObject key and replies with the Error marshalled by
         * errorMarshaller, sized first to decide whether the request array can hold it.
         */
        @JNIEntryPoint
        static byte[] toHostResourceError(AbstractPolyglotImpl.AbstractHostLanguageService receiver, long isolate, byte[] buffer) {
            try {
                NativeIsolate isolateHandle = NativeIsolate.get(isolate);
                BinaryInput inBinary = BinaryInput.create(buffer);
                Throwable p0 = throwableWithInteropObjectMarshaller.read(isolateHandle, inBinary);
                Error icp = receiver.toHostResourceError(p0);
                int size = errorMarshaller.inferSize(icp);
                BinaryOutput.ByteArrayBinaryOutput outBinary;
                outBinary = size > buffer.length ? BinaryOutput.ByteArrayBinaryOutput.create(size) : BinaryOutput.create(buffer);
                errorMarshaller.write(outBinary, icp);
                return outBinary.getArray();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * Reads the throwable with the InteropObject key and replies with the unboxed throwable
         * written by the plain throwableMarshaller. NativeToHSStartPoint.unboxHostException
         * decodes it with the same marshaller.
         */
        @JNIEntryPoint
        static byte[] unboxHostException(AbstractPolyglotImpl.AbstractHostLanguageService receiver, long isolate, byte[] buffer) {
            try {
                NativeIsolate isolateHandle = NativeIsolate.get(isolate);
                BinaryInput inBinary = BinaryInput.create(buffer);
                Throwable p0 = throwableWithInteropObjectMarshaller.read(isolateHandle, inBinary);
                Throwable icp = receiver.unboxHostException(p0);
                int size = throwableMarshaller.inferSize(icp);
                BinaryOutput.ByteArrayBinaryOutput outBinary;
                outBinary = size > buffer.length ? BinaryOutput.ByteArrayBinaryOutput.create(size) : BinaryOutput.create(buffer);
                throwableMarshaller.write(outBinary, icp);
                return outBinary.getArray();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }
    }
}
