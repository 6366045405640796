package com.oracle.truffle.polyglot.enterprise;

import java.util.function.BooleanSupplier;

import org.graalvm.nativeimage.CurrentIsolate;

/**
 * Has no instance state and serves only as a holder: static factories, the process-side
 * dispatcher, and the four nested classes that make up the two transports.
 */
final class ForeignPathGen {

    /**
     * Gates the native-to-HotSpot transport. create(Peer) asks it on every call that receives an
     * HSPeer and throws IllegalArgumentException when it reports false, so no JNI proxy can be
     * built while it is off.
     */
    private static final BooleanSupplier INCLUDE_NATIVE_TO_HOTSPOT = new PolyglotIsolateGuestFeatureEnabled();

    /**
     * Method ids, one per forwarded Path operation, with separate ids for the String and Path
     * overloads of endsWith, resolve, resolveSibling and startsWith. The start point ORs an id
     * into SERVICE_SCOPE and dispatch keeps only the low 16 bits, so each id must be unique and
     * below 65536, and sender and receiver must agree on every value.
     */
    private static final int COMPARE_TO_ID = 0;
    private static final int ENDS_WITH_STRING_ID = 1;
    private static final int ENDS_WITH_PATH_ID = 2;
    private static final int EQUALS_IMPL_ID = 3;
    private static final int GET_FILE_NAME_ID = 4;
    private static final int GET_NAME_ID = 5;
    private static final int GET_NAME_COUNT_ID = 6;
    private static final int GET_PARENT_ID = 7;
    private static final int GET_ROOT_ID = 8;
    private static final int HASH_CODE_IMPL_ID = 9;
    private static final int IS_ABSOLUTE_ID = 10;
    private static final int ITERATOR_ID = 11;
    private static final int NORMALIZE_ID = 12;
    private static final int RELATIVIZE_ID = 13;
    private static final int RESOLVE_STRING_ID = 14;
    private static final int RESOLVE_PATH_ID = 15;
    private static final int RESOLVE_SIBLING_STRING_ID = 16;
    private static final int RESOLVE_SIBLING_PATH_ID = 17;
    private static final int STARTS_WITH_STRING_ID = 18;
    private static final int STARTS_WITH_PATH_ID = 19;
    private static final int SUBPATH_ID = 20;
    private static final int TO_ABSOLUTE_PATH_ID = 21;
    private static final int TO_REAL_PATH_ID = 22;
    private static final int TO_STRING_ID = 23;
    private static final int TO_URI_ID = 24;

    /**
     * Wraps a peer that names a Path in another process isolate. No isolate is entered here; each
     * proxy method enters and leaves on its own.
     */
    static ForeignPath create(org.graalvm.nativebridge.ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    /**
     * Builds the JNI proxy. The env is used only in the constructor, and only when the shared
     * JNIData cache still has to be filled.
     */
    static ForeignPath create(org.graalvm.nativebridge.HSPeer peer, org.graalvm.jniutils.JNI.JNIEnv env) {
        return new NativeToHSStartPoint(peer, env);
    }

    /**
     * Picks the transport from the runtime type of peer. A ProcessPeer goes straight to the
     * process proxy. An HSPeer needs a JNIEnv for the first JNIData lookup, so the isolate is
     * entered just long enough to build the proxy. Any other type, and an HSPeer while the feature
     * gate is off, ends in IllegalArgumentException. Proxies returned by the process start point
     * come through here, because Peer.create gives back a plain Peer.
     */
    static ForeignPath create(org.graalvm.nativebridge.Peer peer) {
        if (peer instanceof org.graalvm.nativebridge.ProcessPeer procPeer) {
            return ForeignPathGen.create(procPeer);
        }
        if (peer instanceof org.graalvm.nativebridge.HSPeer hspeer) {
            if (INCLUDE_NATIVE_TO_HOTSPOT.getAsBoolean()) {
                // enter returns the thread bound to this isolate, and its getJNIEnv supplies the
                // environment that the NativeToHSStartPoint constructor passes on to JNIData.
                org.graalvm.nativebridge.HSIsolateThread isolateThread = hspeer.getIsolate().enter();
                try {
                    return create(hspeer, isolateThread.getJNIEnv());
                } finally {
                    // Balances the enter above on every path, including an exception thrown while
                    // JNIData resolves its class or methods.
                    isolateThread.leave();
                }
            } else {
                throw new IllegalArgumentException(String.format("Invalid peer: `%s`, native to hotspot start points are disabled by the factory include attribute.", peer));
            }
        }
        // A null peer also ends here, because both instanceof tests are false for null, and the
        // message then shows null.
        throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
    }

    /**
     * Routes one incoming process message to the end point method for its id. Only the low 16 bits
     * of mid choose the method, and the scope bits above them are dropped. With a service id of 3
     * the scope is 0x30000, a toUri message carries 0x30018, and 0x30018 & 0xFFFF is 24, which is
     * TO_URI_ID. Each end point starts by reading the receiver handle, so the int id must already
     * have been taken off the input by whoever called this. The returned output carries the reply
     * bytes.
     */
    static org.graalvm.nativebridge.BinaryOutput dispatch(int mid, org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
        org.graalvm.nativebridge.BinaryOutput result;
        // Masking instead of comparing the whole value lets one switch serve any scope. Two
        // services with the same low bits would reach the same case, so the scope has to be
        // checked before this point if it matters.
        switch (mid & 0xFFFF) {
            case COMPARE_TO_ID:
                result = ProcessToProcessEndPoint.compareTo(isolate, in);
                break;
            case ENDS_WITH_STRING_ID:
                result = ProcessToProcessEndPoint.endsWithString(isolate, in);
                break;
            case ENDS_WITH_PATH_ID:
                result = ProcessToProcessEndPoint.endsWithPath(isolate, in);
                break;
            case EQUALS_IMPL_ID:
                result = ProcessToProcessEndPoint.equalsImpl(isolate, in);
                break;
            case GET_FILE_NAME_ID:
                result = ProcessToProcessEndPoint.getFileName(isolate, in);
                break;
            case GET_NAME_ID:
                result = ProcessToProcessEndPoint.getName(isolate, in);
                break;
            case GET_NAME_COUNT_ID:
                result = ProcessToProcessEndPoint.getNameCount(isolate, in);
                break;
            case GET_PARENT_ID:
                result = ProcessToProcessEndPoint.getParent(isolate, in);
                break;
            case GET_ROOT_ID:
                result = ProcessToProcessEndPoint.getRoot(isolate, in);
                break;
            case HASH_CODE_IMPL_ID:
                result = ProcessToProcessEndPoint.hashCodeImpl(isolate, in);
                break;
            case IS_ABSOLUTE_ID:
                result = ProcessToProcessEndPoint.isAbsolute(isolate, in);
                break;
            case ITERATOR_ID:
                result = ProcessToProcessEndPoint.iterator(isolate, in);
                break;
            case NORMALIZE_ID:
                result = ProcessToProcessEndPoint.normalize(isolate, in);
                break;
            case RELATIVIZE_ID:
                result = ProcessToProcessEndPoint.relativize(isolate, in);
                break;
            case RESOLVE_STRING_ID:
                result = ProcessToProcessEndPoint.resolveString(isolate, in);
                break;
            case RESOLVE_PATH_ID:
                result = ProcessToProcessEndPoint.resolvePath(isolate, in);
                break;
            case RESOLVE_SIBLING_STRING_ID:
                result = ProcessToProcessEndPoint.resolveSiblingString(isolate, in);
                break;
            case RESOLVE_SIBLING_PATH_ID:
                result = ProcessToProcessEndPoint.resolveSiblingPath(isolate, in);
                break;
            case STARTS_WITH_STRING_ID:
                result = ProcessToProcessEndPoint.startsWithString(isolate, in);
                break;
            case STARTS_WITH_PATH_ID:
                result = ProcessToProcessEndPoint.startsWithPath(isolate, in);
                break;
            case SUBPATH_ID:
                result = ProcessToProcessEndPoint.subpath(isolate, in);
                break;
            case TO_ABSOLUTE_PATH_ID:
                result = ProcessToProcessEndPoint.toAbsolutePath(isolate, in);
                break;
            case TO_REAL_PATH_ID:
                result = ProcessToProcessEndPoint.toRealPath(isolate, in);
                break;
            case TO_STRING_ID:
                result = ProcessToProcessEndPoint.toString(isolate, in);
                break;
            case TO_URI_ID:
                result = ProcessToProcessEndPoint.toUri(isolate, in);
                break;
            // Any low 16 bits of 25 or more land here. The message prints the full mid with its
            // scope bits, so 0x30019 shows as 196633, that is 3 * 65536 + 25.
            default:
                throw new java.lang.IllegalArgumentException("Unknown message id " + mid);
        }
        return result;
    }

    /**
     * Proxy for a Path held in another process isolate. Every method follows one pattern: enter
     * the isolate to get a thread, size a byte array, write the scoped id, this proxy's handle and
     * any arguments, send and wait with sendAndReceive, decode the reply, and leave the thread in
     * finally. The bytes written here must match, field by field, what the
     * ProcessToProcessEndPoint method of the same id reads.
     */
    private static final class ProcessToProcessStartPoint extends ForeignPath {

        /**
         * Shifts the service id of ForeignPath into the upper 16 bits so it can be ORed with a
         * method id without the two overlapping. The lookup runs once, at class initialization, so
         * ForeignPath must be registered by then. Example: service id 3 gives 0x30000.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignPath.class) << 16;

        /**
         * Marshallers come from the shared polyglot config when the class is initialized.
         * linkOptionMarshaller encodes the options of toRealPath, uRIMarshaller decodes the reply
         * of toUri, and throwableMarshaller rebuilds exceptions that come back from the far side.
         */
        private static final org.graalvm.nativebridge.BinaryMarshaller<java.nio.file.LinkOption> linkOptionMarshaller;
        private static final org.graalvm.nativebridge.BinaryMarshaller<java.lang.Throwable> throwableMarshaller;
        private static final org.graalvm.nativebridge.BinaryMarshaller<java.net.URI> uRIMarshaller;

        static {
            org.graalvm.nativebridge.MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            linkOptionMarshaller = config.lookupMarshaller(java.nio.file.LinkOption.class);
            throwableMarshaller = config.lookupMarshaller(java.lang.Throwable.class);
            uRIMarshaller = config.lookupMarshaller(java.net.URI.class);
        }

        /**
         * Names the remote Path. Its handle is written as the receiver of every message, and its
         * isolate is the one each method enters.
         */
        private final org.graalvm.nativebridge.ProcessPeer peer;

        ProcessToProcessStartPoint(org.graalvm.nativebridge.ProcessPeer peer) {
            this.peer = peer;
        }

        @Override
        public org.graalvm.nativebridge.ProcessPeer getPeer() {
            return peer;
        }

        /**
         * Rejects any replacement peer, so a proxy stays bound to the same remote object for its
         * whole life.
         */
        public void setPeer(org.graalvm.nativebridge.Peer newPeer) {
            throw new java.lang.UnsupportedOperationException("The definition class `ForeignPath` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        /**
         * Sends both handles so the comparison runs on the far side between the two real Path
         * objects, and returns that side's int result. The cast has no null branch, so other must
         * be a non-null ForeignObject whose handle means something in the same isolate.
         */
        @Override
        @SuppressWarnings("unused")
        public int compareTo(java.nio.file.Path other) {
            org.graalvm.nativebridge.ProcessIsolate isolate = peer.getIsolate();
            // The send call lives on the process-specific thread type, hence the cast. The
            // matching leave sits in the finally block, so the thread is released even when
            // encoding or the call throws.
            org.graalvm.nativebridge.ProcessIsolateThread isolateThread = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                // 4 bytes for the scoped id, 8 for this handle and 8 for the other handle: 20
                // bytes, read back on the far side as one long followed by another.
                int messageSize = 4 + 8 + 8;
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(messageSize);
                out.writeInt(SERVICE_SCOPE | COMPARE_TO_ID);
                out.writeLong(peer.getHandle());
                out.writeLong(((org.graalvm.nativebridge.ForeignObject) other).getPeer().getHandle());
                org.graalvm.nativebridge.BinaryInput in;
                // sendAndReceive blocks until the far side answers. The reply is read only after
                // this try, so a failed send never reaches the decoding step.
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException e) {
                    // Isolate death goes to the death handler, which reports the call as
                    // cancelled. The AssertionError on the next line is reached only if that
                    // handler returns normally.
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException e) {
                    // A ForeignException carries the exception raised by the end point.
                    // throwOriginalException rebuilds it in this isolate with throwableMarshaller
                    // so callers see the original exception type, and it is used in a throw so the
                    // catch cannot fall through to the read below.
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                // One readInt to match the single writeInt in the compareTo end point. Reading any
                // other width would misread the reply.
                return in.readInt();
            } finally {
                // Runs after the reply has been decoded, so the input is read while the thread is
                // still entered.
                isolateThread.leave();
            }
        }

        /**
         * String overload: the string itself travels in the message, not a handle, and the far
         * side calls Path.endsWith(String) on the real path.
         */
        @Override
        @SuppressWarnings("unused")
        public boolean endsWith(java.lang.String other) {
            org.graalvm.nativebridge.ProcessIsolate isolate = peer.getIsolate();
            org.graalvm.nativebridge.ProcessIsolateThread isolateThread = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                // Buffer size: 4 for the id, 8 for the handle, and 5 plus other.length() for the
                // string, where a null string adds only the 5. For other = "a/b" this gives 4 + 8
                // + 5 + 3 = 20.
                int messageSize = 4 + 8 + 5 + (other != null ? other.length() : 0);
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(messageSize);
                out.writeInt(SERVICE_SCOPE | ENDS_WITH_STRING_ID);
                out.writeLong(peer.getHandle());
                out.writeString(other);
                org.graalvm.nativebridge.BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                return in.readBoolean();
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Path overload: same 20-byte layout as compareTo, with its own id so that dispatch
         * reaches endsWithPath rather than endsWithString.
         */
        @Override
        @SuppressWarnings("unused")
        public boolean endsWith(java.nio.file.Path other) {
            org.graalvm.nativebridge.ProcessIsolate isolate = peer.getIsolate();
            org.graalvm.nativebridge.ProcessIsolateThread isolateThread = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                int messageSize = 4 + 8 + 8;
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(messageSize);
                out.writeInt(SERVICE_SCOPE | ENDS_WITH_PATH_ID);
                out.writeLong(peer.getHandle());
                out.writeLong(((org.graalvm.nativebridge.ForeignObject) other).getPeer().getHandle());
                org.graalvm.nativebridge.BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                return in.readBoolean();
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Equality is decided on the far side by Path.equals between the two real objects. The
         * parameter is typed Object but is cast to ForeignObject without a null check, so only
         * non-null proxies can be passed here.
         */
        @Override
        boolean equalsImpl(java.lang.Object other) {
            org.graalvm.nativebridge.ProcessIsolate isolate = peer.getIsolate();
            org.graalvm.nativebridge.ProcessIsolateThread isolateThread = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                // Same 20-byte layout as compareTo. The end point resolves the second handle as
                // Object rather than Path.
                int messageSize = 4 + 8 + 8;
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(messageSize);
                out.writeInt(SERVICE_SCOPE | EQUALS_IMPL_ID);
                out.writeLong(peer.getHandle());
                out.writeLong(((org.graalvm.nativebridge.ForeignObject) other).getPeer().getHandle());
                org.graalvm.nativebridge.BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                return in.readBoolean();
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * The far side returns a handle for the resulting Path. A zero handle becomes null, which
         * is how a path with no file name comes back. Any other handle is wrapped through
         * create(Peer), which picks the proxy class from the runtime type of the peer that
         * Peer.create returns.
         */
        @Override
        public java.nio.file.Path getFileName() {
            org.graalvm.nativebridge.ProcessIsolate isolate = peer.getIsolate();
            org.graalvm.nativebridge.ProcessIsolateThread isolateThread = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                // Only the id and the receiver handle are sent: 4 + 8 = 12 bytes.
                int messageSize = 4 + 8;
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(messageSize);
                out.writeInt(SERVICE_SCOPE | GET_FILE_NAME_ID);
                out.writeLong(peer.getHandle());
                org.graalvm.nativebridge.BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                // Read as a long to match the end point's writeLong of
                // ReferenceHandles.create(result).
                long peerHandle = in.readLong();
                // Each non-zero reply gets a new proxy object, so two calls for the same file name
                // give two distinct proxies that compare equal only through equalsImpl.
                return (peerHandle != 0L) ? ForeignPathGen.create(org.graalvm.nativebridge.Peer.create(isolate, peerHandle)) : null;
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * The index is sent as a 4-byte int after the handle: 4 + 8 + 4 = 16 bytes. Bounds are not
         * checked here; the real Path on the far side checks them.
         */
        @Override
        @SuppressWarnings("unused")
        public java.nio.file.Path getName(int index) {
            org.graalvm.nativebridge.ProcessIsolate isolate = peer.getIsolate();
            org.graalvm.nativebridge.ProcessIsolateThread isolateThread = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                int messageSize = 4 + 8 + 4;
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(messageSize);
                out.writeInt(SERVICE_SCOPE | GET_NAME_ID);
                out.writeLong(peer.getHandle());
                out.writeInt(index);
                org.graalvm.nativebridge.BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                long peerHandle = in.readLong();
                return (peerHandle != 0L) ? ForeignPathGen.create(org.graalvm.nativebridge.Peer.create(isolate, peerHandle)) : null;
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * The remote count comes back as a plain int and no proxy is created. The message is the
         * same 12 bytes as the other receiver-only calls.
         */
        @Override
        public int getNameCount() {
            org.graalvm.nativebridge.ProcessIsolate isolate = peer.getIsolate();
            org.graalvm.nativebridge.ProcessIsolateThread isolateThread = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                int messageSize = 4 + 8;
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(messageSize);
                out.writeInt(SERVICE_SCOPE | GET_NAME_COUNT_ID);
                out.writeLong(peer.getHandle());
                org.graalvm.nativebridge.BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                return in.readInt();
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Same handle-to-proxy step as getFileName. A zero handle yields null, and otherwise a
         * fresh proxy wraps the remote parent.
         */
        @Override
        public java.nio.file.Path getParent() {
            org.graalvm.nativebridge.ProcessIsolate isolate = peer.getIsolate();
            org.graalvm.nativebridge.ProcessIsolateThread isolateThread = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                int messageSize = 4 + 8;
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(messageSize);
                out.writeInt(SERVICE_SCOPE | GET_PARENT_ID);
                out.writeLong(peer.getHandle());
                org.graalvm.nativebridge.BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                long peerHandle = in.readLong();
                return (peerHandle != 0L) ? ForeignPathGen.create(org.graalvm.nativebridge.Peer.create(isolate, peerHandle)) : null;
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * A zero handle yields null here too. A relative path has no root, so that is the usual
         * way a null comes back.
         */
        @Override
        public java.nio.file.Path getRoot() {
            org.graalvm.nativebridge.ProcessIsolate isolate = peer.getIsolate();
            org.graalvm.nativebridge.ProcessIsolateThread isolateThread = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                int messageSize = 4 + 8;
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(messageSize);
                out.writeInt(SERVICE_SCOPE | GET_ROOT_ID);
                out.writeLong(peer.getHandle());
                org.graalvm.nativebridge.BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                long peerHandle = in.readLong();
                return (peerHandle != 0L) ? ForeignPathGen.create(org.graalvm.nativebridge.Peer.create(isolate, peerHandle)) : null;
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * The hash is computed by the far side's Path.hashCode, so it is consistent with
         * equalsImpl, which also uses the real object there.
         */
        @Override
        int hashCodeImpl() {
            org.graalvm.nativebridge.ProcessIsolate isolate = peer.getIsolate();
            org.graalvm.nativebridge.ProcessIsolateThread isolateThread = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                int messageSize = 4 + 8;
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(messageSize);
                out.writeInt(SERVICE_SCOPE | HASH_CODE_IMPL_ID);
                out.writeLong(peer.getHandle());
                org.graalvm.nativebridge.BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                return in.readInt();
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * The reply is read with readBoolean, paired with the writeBoolean in the isAbsolute end
         * point.
         */
        @Override
        public boolean isAbsolute() {
            org.graalvm.nativebridge.ProcessIsolate isolate = peer.getIsolate();
            org.graalvm.nativebridge.ProcessIsolateThread isolateThread = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                int messageSize = 4 + 8;
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(messageSize);
                out.writeInt(SERVICE_SCOPE | IS_ABSOLUTE_ID);
                out.writeLong(peer.getHandle());
                org.graalvm.nativebridge.BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                return in.readBoolean();
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * The reply handle names a remote Iterator, so it is wrapped by ForeignPathIteratorGen
         * rather than by this class. A zero handle gives null.
         */
        @Override
        public java.util.Iterator<java.nio.file.Path> iterator() {
            org.graalvm.nativebridge.ProcessIsolate isolate = peer.getIsolate();
            org.graalvm.nativebridge.ProcessIsolateThread isolateThread = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                int messageSize = 4 + 8;
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(messageSize);
                out.writeInt(SERVICE_SCOPE | ITERATOR_ID);
                out.writeLong(peer.getHandle());
                org.graalvm.nativebridge.BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                long peerHandle = in.readLong();
                // The peer is built on the same isolate as this proxy, so the iterator proxy talks
                // to the same process as the path it came from.
                return (peerHandle != 0L) ? ForeignPathIteratorGen.create(org.graalvm.nativebridge.Peer.create(isolate, peerHandle)) : null;
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Normalization runs on the far side, and the result comes back as a new proxy or as null
         * for a zero handle.
         */
        @Override
        public java.nio.file.Path normalize() {
            org.graalvm.nativebridge.ProcessIsolate isolate = peer.getIsolate();
            org.graalvm.nativebridge.ProcessIsolateThread isolateThread = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                int messageSize = 4 + 8;
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(messageSize);
                out.writeInt(SERVICE_SCOPE | NORMALIZE_ID);
                out.writeLong(peer.getHandle());
                org.graalvm.nativebridge.BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                long peerHandle = in.readLong();
                return (peerHandle != 0L) ? ForeignPathGen.create(org.graalvm.nativebridge.Peer.create(isolate, peerHandle)) : null;
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Both handles are sent, 20 bytes in all. The end point resolves the second one as a Path,
         * so other must be a proxy for a Path in the same isolate.
         */
        @Override
        @SuppressWarnings("unused")
        public java.nio.file.Path relativize(java.nio.file.Path other) {
            org.graalvm.nativebridge.ProcessIsolate isolate = peer.getIsolate();
            org.graalvm.nativebridge.ProcessIsolateThread isolateThread = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                int messageSize = 4 + 8 + 8;
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(messageSize);
                out.writeInt(SERVICE_SCOPE | RELATIVIZE_ID);
                out.writeLong(peer.getHandle());
                out.writeLong(((org.graalvm.nativebridge.ForeignObject) other).getPeer().getHandle());
                org.graalvm.nativebridge.BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                long peerHandle = in.readLong();
                return (peerHandle != 0L) ? ForeignPathGen.create(org.graalvm.nativebridge.Peer.create(isolate, peerHandle)) : null;
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * The string goes in the message as in endsWith(String). For other = "x" the size is 4 + 8
         * + 5 + 1 = 18.
         */
        @Override
        @SuppressWarnings("unused")
        public java.nio.file.Path resolve(java.lang.String other) {
            org.graalvm.nativebridge.ProcessIsolate isolate = peer.getIsolate();
            org.graalvm.nativebridge.ProcessIsolateThread isolateThread = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                // The estimate counts chars, not encoded bytes. The formula is repeated in every
                // String method and must match what writeString produces for the string.
                int messageSize = 4 + 8 + 5 + (other != null ? other.length() : 0);
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(messageSize);
                out.writeInt(SERVICE_SCOPE | RESOLVE_STRING_ID);
                out.writeLong(peer.getHandle());
                out.writeString(other);
                org.graalvm.nativebridge.BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                long peerHandle = in.readLong();
                return (peerHandle != 0L) ? ForeignPathGen.create(org.graalvm.nativebridge.Peer.create(isolate, peerHandle)) : null;
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * The Path overload sends a handle and uses RESOLVE_PATH_ID, so the far side calls
         * resolve(Path) and not resolve(String).
         */
        @Override
        @SuppressWarnings("unused")
        public java.nio.file.Path resolve(java.nio.file.Path other) {
            org.graalvm.nativebridge.ProcessIsolate isolate = peer.getIsolate();
            org.graalvm.nativebridge.ProcessIsolateThread isolateThread = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                int messageSize = 4 + 8 + 8;
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(messageSize);
                out.writeInt(SERVICE_SCOPE | RESOLVE_PATH_ID);
                out.writeLong(peer.getHandle());
                out.writeLong(((org.graalvm.nativebridge.ForeignObject) other).getPeer().getHandle());
                org.graalvm.nativebridge.BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                long peerHandle = in.readLong();
                return (peerHandle != 0L) ? ForeignPathGen.create(org.graalvm.nativebridge.Peer.create(isolate, peerHandle)) : null;
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Same encoding as resolve(String), but under its own id so the far side calls
         * resolveSibling.
         */
        @Override
        @SuppressWarnings("unused")
        public java.nio.file.Path resolveSibling(java.lang.String other) {
            org.graalvm.nativebridge.ProcessIsolate isolate = peer.getIsolate();
            org.graalvm.nativebridge.ProcessIsolateThread isolateThread = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                int messageSize = 4 + 8 + 5 + (other != null ? other.length() : 0);
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(messageSize);
                out.writeInt(SERVICE_SCOPE | RESOLVE_SIBLING_STRING_ID);
                out.writeLong(peer.getHandle());
                out.writeString(other);
                org.graalvm.nativebridge.BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                long peerHandle = in.readLong();
                return (peerHandle != 0L) ? ForeignPathGen.create(org.graalvm.nativebridge.Peer.create(isolate, peerHandle)) : null;
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Handle-based overload. The other path must be a ForeignObject, as in every Path-typed
         * method of this class.
         */
        @Override
        @SuppressWarnings("unused")
        public java.nio.file.Path resolveSibling(java.nio.file.Path other) {
            org.graalvm.nativebridge.ProcessIsolate isolate = peer.getIsolate();
            org.graalvm.nativebridge.ProcessIsolateThread isolateThread = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                int messageSize = 4 + 8 + 8;
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(messageSize);
                out.writeInt(SERVICE_SCOPE | RESOLVE_SIBLING_PATH_ID);
                out.writeLong(peer.getHandle());
                out.writeLong(((org.graalvm.nativebridge.ForeignObject) other).getPeer().getHandle());
                org.graalvm.nativebridge.BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                long peerHandle = in.readLong();
                return (peerHandle != 0L) ? ForeignPathGen.create(org.graalvm.nativebridge.Peer.create(isolate, peerHandle)) : null;
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * String prefix test done on the far side. The boolean reply is read directly and no proxy
         * is involved.
         */
        @Override
        @SuppressWarnings("unused")
        public boolean startsWith(java.lang.String other) {
            org.graalvm.nativebridge.ProcessIsolate isolate = peer.getIsolate();
            org.graalvm.nativebridge.ProcessIsolateThread isolateThread = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                int messageSize = 4 + 8 + 5 + (other != null ? other.length() : 0);
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(messageSize);
                out.writeInt(SERVICE_SCOPE | STARTS_WITH_STRING_ID);
                out.writeLong(peer.getHandle());
                out.writeString(other);
                org.graalvm.nativebridge.BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                return in.readBoolean();
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Path prefix test on the far side, 20-byte message, boolean reply.
         */
        @Override
        @SuppressWarnings("unused")
        public boolean startsWith(java.nio.file.Path other) {
            org.graalvm.nativebridge.ProcessIsolate isolate = peer.getIsolate();
            org.graalvm.nativebridge.ProcessIsolateThread isolateThread = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                int messageSize = 4 + 8 + 8;
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(messageSize);
                out.writeInt(SERVICE_SCOPE | STARTS_WITH_PATH_ID);
                out.writeLong(peer.getHandle());
                out.writeLong(((org.graalvm.nativebridge.ForeignObject) other).getPeer().getHandle());
                org.graalvm.nativebridge.BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                return in.readBoolean();
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * begin and end travel as two ints in that order, 4 + 8 + 4 + 4 = 20 bytes, and the end
         * point reads them back in the same order. Swapping the two writes would swap the
         * arguments without any error.
         */
        @Override
        @SuppressWarnings("unused")
        public java.nio.file.Path subpath(int begin, int end) {
            org.graalvm.nativebridge.ProcessIsolate isolate = peer.getIsolate();
            org.graalvm.nativebridge.ProcessIsolateThread isolateThread = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                int messageSize = 4 + 8 + 4 + 4;
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(messageSize);
                out.writeInt(SERVICE_SCOPE | SUBPATH_ID);
                out.writeLong(peer.getHandle());
                out.writeInt(begin);
                out.writeInt(end);
                org.graalvm.nativebridge.BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                long peerHandle = in.readLong();
                return (peerHandle != 0L) ? ForeignPathGen.create(org.graalvm.nativebridge.Peer.create(isolate, peerHandle)) : null;
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Receiver-only message. The absolute form is computed against the far side's file system
         * state, not this isolate's.
         */
        @Override
        public java.nio.file.Path toAbsolutePath() {
            org.graalvm.nativebridge.ProcessIsolate isolate = peer.getIsolate();
            org.graalvm.nativebridge.ProcessIsolateThread isolateThread = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                int messageSize = 4 + 8;
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(messageSize);
                out.writeInt(SERVICE_SCOPE | TO_ABSOLUTE_PATH_ID);
                out.writeLong(peer.getHandle());
                org.graalvm.nativebridge.BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                long peerHandle = in.readLong();
                return (peerHandle != 0L) ? ForeignPathGen.create(org.graalvm.nativebridge.Peer.create(isolate, peerHandle)) : null;
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * Encodes the varargs array as a length prefix followed by each marshalled option. A null
         * array is written as length -1 so the end point can pass null rather than an empty array,
         * which keeps the two cases apart.
         */
        @Override
        public java.nio.file.Path toRealPath(java.nio.file.LinkOption... options) throws java.io.IOException {
            org.graalvm.nativebridge.ProcessIsolate isolate = peer.getIsolate();
            org.graalvm.nativebridge.ProcessIsolateThread isolateThread = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                // The option part of the size is the first option's inferred size times the count,
                // so all options are taken to encode to the same size. With no options the total
                // is 4 + 8 + 4 = 16, and if the first option inferred to s bytes, two options give
                // 16 + 2s.
                int messageSize = 4 + 8 + 4 + (options != null && options.length > 0 ? options.length * linkOptionMarshaller.inferSize(options[0]) : 0);
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(messageSize);
                out.writeInt(SERVICE_SCOPE | TO_REAL_PATH_ID);
                out.writeLong(peer.getHandle());
                if (options != null) {
                    out.writeInt(options.length);
                    // Each option goes through linkOptionMarshaller in array order. The end point
                    // reads them back in the same order into an array of the announced length.
                    for (java.nio.file.LinkOption inOpts : options) {
                        linkOptionMarshaller.write(out, inOpts);
                    }
                } else {
                    // The null marker. The end point tests for exactly -1, so any other negative
                    // value would not be read as null.
                    out.writeInt(-1);
                }
                org.graalvm.nativebridge.BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                // An IOException from the far side's toRealPath reaches the caller through the
                // ForeignException branch, which is why this method keeps its throws IOException
                // clause.
                long peerHandle = in.readLong();
                return (peerHandle != 0L) ? ForeignPathGen.create(org.graalvm.nativebridge.Peer.create(isolate, peerHandle)) : null;
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * The string comes back by value, not as a handle, so no proxy is made and readString
         * decodes it directly.
         */
        @Override
        public java.lang.String toString() {
            org.graalvm.nativebridge.ProcessIsolate isolate = peer.getIsolate();
            org.graalvm.nativebridge.ProcessIsolateThread isolateThread = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                int messageSize = 4 + 8;
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(messageSize);
                out.writeInt(SERVICE_SCOPE | TO_STRING_ID);
                out.writeLong(peer.getHandle());
                org.graalvm.nativebridge.BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                return in.readString();
            } finally {
                isolateThread.leave();
            }
        }

        /**
         * The URI comes back by value, encoded by uRIMarshaller on the far side and decoded here
         * with the same marshaller type. The isolate is passed to read as context for decoding.
         */
        @Override
        public java.net.URI toUri() {
            org.graalvm.nativebridge.ProcessIsolate isolate = peer.getIsolate();
            org.graalvm.nativebridge.ProcessIsolateThread isolateThread = (org.graalvm.nativebridge.ProcessIsolateThread) isolate.enter();
            try {
                int messageSize = 4 + 8;
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(messageSize);
                out.writeInt(SERVICE_SCOPE | TO_URI_ID);
                out.writeLong(peer.getHandle());
                org.graalvm.nativebridge.BinaryInput in;
                try {
                    in = isolateThread.sendAndReceive(out);
                } catch (org.graalvm.nativebridge.IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new java.lang.AssertionError("Should not reach here.");
                } catch (org.graalvm.nativebridge.ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                return uRIMarshaller.read(isolate, in);
            } finally {
                isolateThread.leave();
            }
        }
    }

    /**
     * Receiving side of the process transport. Each method reads the receiver handle and its
     * arguments in exactly the order the start point wrote them, turns handles into real objects
     * with ReferenceHandles.resolve, runs the Path call, and writes the result into the output it
     * takes from in. A Path or Iterator result is registered with ReferenceHandles.create, so only
     * a long handle crosses back.
     */
    private static final class ProcessToProcessEndPoint {

        /**
         * There is no throwable marshaller here. These methods declare throws Throwable and do not
         * catch, so an exception from the Path call leaves through dispatch.
         */
        private static final org.graalvm.nativebridge.BinaryMarshaller<java.nio.file.LinkOption> linkOptionMarshaller;
        private static final org.graalvm.nativebridge.BinaryMarshaller<java.net.URI> uRIMarshaller;

        static {
            org.graalvm.nativebridge.MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            linkOptionMarshaller = config.lookupMarshaller(java.nio.file.LinkOption.class);
            uRIMarshaller = config.lookupMarshaller(java.net.URI.class);
        }

        /**
         * Reads this handle, then the other handle, and resolves both as Path. That is the order
         * compareTo on the start point writes them.
         */
        @SuppressWarnings("unused")
        static org.graalvm.nativebridge.BinaryOutput compareTo(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.nio.file.Path _this = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            java.nio.file.Path other = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            int result = _this.compareTo(other);
            // claimBuffer is called only after every argument has been read from in. That keeps
            // the reads ahead of the output that is taken from the same input.
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            out.writeInt(result);
            return out;
        }

        /**
         * The string is decoded inline with readString, matching the start point's writeString,
         * and is passed straight to Path.endsWith(String).
         */
        @SuppressWarnings({"unboxing.of.nullable", "unused"})
        static org.graalvm.nativebridge.BinaryOutput endsWithString(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.nio.file.Path _this = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            java.lang.String other = in.readString();
            boolean result = _this.endsWith(other);
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            out.writeBoolean(result);
            return out;
        }

        /**
         * The second handle is resolved as a Path, the counterpart of the ENDS_WITH_PATH_ID
         * message.
         */
        @SuppressWarnings({"unboxing.of.nullable", "unused"})
        static org.graalvm.nativebridge.BinaryOutput endsWithPath(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.nio.file.Path _this = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            java.nio.file.Path other = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            boolean result = _this.endsWith(other);
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            out.writeBoolean(result);
            return out;
        }

        /**
         * other is resolved with Object.class to match the Object-typed parameter, then passed to
         * the real path's equals.
         */
        @SuppressWarnings({"unboxing.of.nullable", "unused"})
        static org.graalvm.nativebridge.BinaryOutput equalsImpl(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.nio.file.Path _this = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            java.lang.Object other = (java.lang.Object) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.lang.Object.class);
            boolean result = _this.equals(other);
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            out.writeBoolean(result);
            return out;
        }

        /**
         * The result Path is registered with ReferenceHandles.create and written as a long. The
         * start point treats 0 as null.
         */
        static org.graalvm.nativebridge.BinaryOutput getFileName(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.nio.file.Path _this = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            java.nio.file.Path result = _this.getFileName();
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            out.writeLong(org.graalvm.nativebridge.ReferenceHandles.create(result));
            return out;
        }

        /**
         * The index follows the handle as an int. Path.getName checks it here on the real object.
         */
        @SuppressWarnings({"unboxing.of.nullable", "unused"})
        static org.graalvm.nativebridge.BinaryOutput getName(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.nio.file.Path _this = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            int index = in.readInt();
            java.nio.file.Path result = _this.getName(index);
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            out.writeLong(org.graalvm.nativebridge.ReferenceHandles.create(result));
            return out;
        }

        /**
         * An int result is written directly and needs no handle registration.
         */
        static org.graalvm.nativebridge.BinaryOutput getNameCount(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.nio.file.Path _this = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            int result = _this.getNameCount();
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            out.writeInt(result);
            return out;
        }

        /**
         * Same handle registration as getFileName. Each call registers the Path that getParent
         * returns.
         */
        static org.graalvm.nativebridge.BinaryOutput getParent(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.nio.file.Path _this = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            java.nio.file.Path result = _this.getParent();
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            out.writeLong(org.graalvm.nativebridge.ReferenceHandles.create(result));
            return out;
        }

        /**
         * The root Path, if any, is registered and returned as a handle.
         */
        static org.graalvm.nativebridge.BinaryOutput getRoot(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.nio.file.Path _this = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            java.nio.file.Path result = _this.getRoot();
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            out.writeLong(org.graalvm.nativebridge.ReferenceHandles.create(result));
            return out;
        }

        /**
         * Calls hashCode on the real path, and the start point's hashCodeImpl reads this int. The
         * value is whatever the far side's Path implementation gives.
         */
        static org.graalvm.nativebridge.BinaryOutput hashCodeImpl(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.nio.file.Path _this = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            int result = _this.hashCode();
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            out.writeInt(result);
            return out;
        }

        /**
         * The boolean result is written with writeBoolean to pair with readBoolean on the start
         * point.
         */
        static org.graalvm.nativebridge.BinaryOutput isAbsolute(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.nio.file.Path _this = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            boolean result = _this.isAbsolute();
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            out.writeBoolean(result);
            return out;
        }

        /**
         * The Iterator stays in this isolate and only a handle to it is returned. The start point
         * wraps that handle with ForeignPathIteratorGen.
         */
        static org.graalvm.nativebridge.BinaryOutput iterator(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.nio.file.Path _this = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            java.util.Iterator<java.nio.file.Path> result = _this.iterator();
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            out.writeLong(org.graalvm.nativebridge.ReferenceHandles.create(result));
            return out;
        }

        /**
         * The normalized path is registered and returned as a handle.
         */
        static org.graalvm.nativebridge.BinaryOutput normalize(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.nio.file.Path _this = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            java.nio.file.Path result = _this.normalize();
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            out.writeLong(org.graalvm.nativebridge.ReferenceHandles.create(result));
            return out;
        }

        /**
         * Resolves two handles, this and other, and registers the relative Path that results.
         */
        @SuppressWarnings({"unboxing.of.nullable", "unused"})
        static org.graalvm.nativebridge.BinaryOutput relativize(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.nio.file.Path _this = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            java.nio.file.Path other = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            java.nio.file.Path result = _this.relativize(other);
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            out.writeLong(org.graalvm.nativebridge.ReferenceHandles.create(result));
            return out;
        }

        /**
         * Reads the string argument and calls Path.resolve(String) on the real path.
         */
        @SuppressWarnings({"unboxing.of.nullable", "unused"})
        static org.graalvm.nativebridge.BinaryOutput resolveString(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.nio.file.Path _this = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            java.lang.String other = in.readString();
            java.nio.file.Path result = _this.resolve(other);
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            out.writeLong(org.graalvm.nativebridge.ReferenceHandles.create(result));
            return out;
        }

        /**
         * Handle-based resolve. Both objects live in this isolate, so the far side's Path.resolve
         * sees two real paths of the same provider type whenever the proxies agree.
         */
        @SuppressWarnings({"unboxing.of.nullable", "unused"})
        static org.graalvm.nativebridge.BinaryOutput resolvePath(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.nio.file.Path _this = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            java.nio.file.Path other = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            java.nio.file.Path result = _this.resolve(other);
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            out.writeLong(org.graalvm.nativebridge.ReferenceHandles.create(result));
            return out;
        }

        /**
         * String sibling resolution. The string is read right after the handle.
         */
        @SuppressWarnings({"unboxing.of.nullable", "unused"})
        static org.graalvm.nativebridge.BinaryOutput resolveSiblingString(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.nio.file.Path _this = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            java.lang.String other = in.readString();
            java.nio.file.Path result = _this.resolveSibling(other);
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            out.writeLong(org.graalvm.nativebridge.ReferenceHandles.create(result));
            return out;
        }

        /**
         * Path sibling resolution. The two handles are read in order.
         */
        @SuppressWarnings({"unboxing.of.nullable", "unused"})
        static org.graalvm.nativebridge.BinaryOutput resolveSiblingPath(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.nio.file.Path _this = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            java.nio.file.Path other = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            java.nio.file.Path result = _this.resolveSibling(other);
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            out.writeLong(org.graalvm.nativebridge.ReferenceHandles.create(result));
            return out;
        }

        /**
         * String prefix test, boolean reply.
         */
        @SuppressWarnings({"unboxing.of.nullable", "unused"})
        static org.graalvm.nativebridge.BinaryOutput startsWithString(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.nio.file.Path _this = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            java.lang.String other = in.readString();
            boolean result = _this.startsWith(other);
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            out.writeBoolean(result);
            return out;
        }

        /**
         * Path prefix test, boolean reply.
         */
        @SuppressWarnings({"unboxing.of.nullable", "unused"})
        static org.graalvm.nativebridge.BinaryOutput startsWithPath(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.nio.file.Path _this = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            java.nio.file.Path other = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            boolean result = _this.startsWith(other);
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            out.writeBoolean(result);
            return out;
        }

        /**
         * Reads begin, then end, the same order as the start point's writes, before calling
         * subpath.
         */
        @SuppressWarnings({"unboxing.of.nullable", "unused"})
        static org.graalvm.nativebridge.BinaryOutput subpath(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.nio.file.Path _this = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            int begin = in.readInt();
            int end = in.readInt();
            java.nio.file.Path result = _this.subpath(begin, end);
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            out.writeLong(org.graalvm.nativebridge.ReferenceHandles.create(result));
            return out;
        }

        /**
         * Registers the absolute Path and returns its handle.
         */
        static org.graalvm.nativebridge.BinaryOutput toAbsolutePath(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.nio.file.Path _this = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            java.nio.file.Path result = _this.toAbsolutePath();
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            out.writeLong(org.graalvm.nativebridge.ReferenceHandles.create(result));
            return out;
        }

        /**
         * Reverses the start point's option encoding. A length of -1 rebuilds null; any other
         * length allocates that many slots and reads each option with linkOptionMarshaller,
         * passing the isolate as context. With length 2 two options are read, and with 0 an empty
         * array is passed to toRealPath.
         */
        @SuppressWarnings({"unboxing.of.nullable", "unused"})
        static org.graalvm.nativebridge.BinaryOutput toRealPath(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.nio.file.Path _this = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            java.nio.file.LinkOption[] options;
            int optionsLength = in.readInt();
            if (optionsLength != -1) {
                options = new java.nio.file.LinkOption[optionsLength];
                for (int i = 0; i < options.length; i++) {
                    options[i] = linkOptionMarshaller.read(isolate, in);
                }
            } else {
                options = null;
            }
            // An IOException thrown here is not caught in this method and propagates out through
            // dispatch like any other Throwable.
            java.nio.file.Path result = _this.toRealPath(options);
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            out.writeLong(org.graalvm.nativebridge.ReferenceHandles.create(result));
            return out;
        }

        /**
         * Writes the string itself with writeString, since the start point reads the value and not
         * a handle.
         */
        @SuppressWarnings({"unboxing.of.nullable", "unused"})
        static org.graalvm.nativebridge.BinaryOutput toString(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.nio.file.Path _this = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            java.lang.String result = _this.toString();
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            out.writeString(result);
            return out;
        }

        /**
         * The URI is written by value with uRIMarshaller, which the start point decodes with its
         * own uRIMarshaller.
         */
        @SuppressWarnings({"unboxing.of.nullable", "unused"})
        static org.graalvm.nativebridge.BinaryOutput toUri(org.graalvm.nativebridge.ProcessIsolate isolate, org.graalvm.nativebridge.BinaryInput in) throws java.lang.Throwable {
            java.nio.file.Path _this = (java.nio.file.Path) org.graalvm.nativebridge.ReferenceHandles.resolve(in.readLong(), java.nio.file.Path.class);
            java.net.URI result = _this.toUri();
            org.graalvm.nativebridge.BinaryOutput out = org.graalvm.nativebridge.BinaryOutput.claimBuffer(in);
            uRIMarshaller.write(out, result);
            return out;
        }
    }

    /**
     * Proxy for a Path that lives in a HotSpot JVM reached over JNI from the native side. Each
     * call builds a JValue array on the stack, puts this proxy's JObject first and the arguments
     * after it, and invokes a static NativeToHSEndPoint method through the cached class and method
     * ID. Unlike the process proxy it does not enter an isolate; it takes the JNIEnv from the
     * current JNIMethodScope.
     */
    private static final class NativeToHSStartPoint extends ForeignPath {

        /**
         * Same marshaller set as the process proxy. linkOptionMarshaller encodes toRealPath
         * options into a byte array and uRIMarshaller decodes the bytes that toUri returns.
         */
        private static final org.graalvm.nativebridge.BinaryMarshaller<java.nio.file.LinkOption> linkOptionMarshaller;
        private static final org.graalvm.nativebridge.BinaryMarshaller<java.lang.Throwable> throwableMarshaller;
        private static final org.graalvm.nativebridge.BinaryMarshaller<java.net.URI> uRIMarshaller;

        static {
            org.graalvm.nativebridge.MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            linkOptionMarshaller = config.lookupMarshaller(java.nio.file.LinkOption.class);
            throwableMarshaller = config.lookupMarshaller(java.lang.Throwable.class);
            uRIMarshaller = config.lookupMarshaller(java.net.URI.class);
        }

        /**
         * The HotSpot-side Path. Its getJObject reference is the first JNI argument of every call,
         * and its isolate is used to rebuild exceptions.
         */
        private final org.graalvm.nativebridge.HSPeer peer;
        /**
         * Reference to the shared JNIData. Every method reads endPointClass and its own method ID
         * from here.
         */
        @SuppressWarnings("unused") final JNIData jniMethods_;

        /**
         * JNI handles for the end point class and one method ID per entry point, found by name and
         * descriptor together. Each descriptor must match the Java signature of the
         * NativeToHSEndPoint method it names.
         */
        static final class JNIData {

            /**
             * Filled lazily by the NativeToHSStartPoint constructor when it finds it null, then
             * reused by later proxies so the lookups are not repeated.
             */
            static JNIData cache_;

            /**
             * Target of every callStatic call, obtained through JNIClassCache from
             * NativeToHSEndPoint.class.
             */
            final org.graalvm.jniutils.JNI.JClass endPointClass;

            final org.graalvm.jniutils.JNICalls.JNIMethod compareToMethod;
            final org.graalvm.jniutils.JNICalls.JNIMethod endsWithStringMethod;
            final org.graalvm.jniutils.JNICalls.JNIMethod endsWithPathMethod;
            final org.graalvm.jniutils.JNICalls.JNIMethod equalsImplMethod;
            final org.graalvm.jniutils.JNICalls.JNIMethod getFileNameMethod;
            final org.graalvm.jniutils.JNICalls.JNIMethod getNameMethod;
            final org.graalvm.jniutils.JNICalls.JNIMethod getNameCountMethod;
            final org.graalvm.jniutils.JNICalls.JNIMethod getParentMethod;
            final org.graalvm.jniutils.JNICalls.JNIMethod getRootMethod;
            final org.graalvm.jniutils.JNICalls.JNIMethod hashCodeImplMethod;
            final org.graalvm.jniutils.JNICalls.JNIMethod isAbsoluteMethod;
            final org.graalvm.jniutils.JNICalls.JNIMethod iteratorMethod;
            final org.graalvm.jniutils.JNICalls.JNIMethod normalizeMethod;
            final org.graalvm.jniutils.JNICalls.JNIMethod relativizeMethod;
            final org.graalvm.jniutils.JNICalls.JNIMethod resolveStringMethod;
            final org.graalvm.jniutils.JNICalls.JNIMethod resolvePathMethod;
            final org.graalvm.jniutils.JNICalls.JNIMethod resolveSiblingStringMethod;
            final org.graalvm.jniutils.JNICalls.JNIMethod resolveSiblingPathMethod;
            final org.graalvm.jniutils.JNICalls.JNIMethod startsWithStringMethod;
            final org.graalvm.jniutils.JNICalls.JNIMethod startsWithPathMethod;
            final org.graalvm.jniutils.JNICalls.JNIMethod subpathMethod;
            final org.graalvm.jniutils.JNICalls.JNIMethod toAbsolutePathMethod;
            final org.graalvm.jniutils.JNICalls.JNIMethod toRealPathMethod;
            final org.graalvm.jniutils.JNICalls.JNIMethod toStringMethod;
            final org.graalvm.jniutils.JNICalls.JNIMethod toUriMethod;

            /**
             * Looks up the class first, because every findMethod call needs it, then each method
             * with the static flag set to true to match the static entry points. Descriptors use
             * JNI notation: (Ljava/nio/file/Path;I)Ljava/nio/file/Path; reads as a Path and an
             * int, returning a Path.
             */
            JNIData(org.graalvm.jniutils.JNI.JNIEnv env) {
                endPointClass = org.graalvm.nativebridge.JNIClassCache.lookupClass(env, NativeToHSEndPoint.class);
                compareToMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "compareTo", "(Ljava/nio/file/Path;Ljava/nio/file/Path;)I");
                // endsWith, resolve, resolveSibling and startsWith each have two entries under the
                // same name, told apart only by the second parameter in the descriptor, String or
                // Path.
                endsWithStringMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "endsWith", "(Ljava/nio/file/Path;Ljava/lang/String;)Z");
                endsWithPathMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "endsWith", "(Ljava/nio/file/Path;Ljava/nio/file/Path;)Z");
                // equalsImpl takes java/lang/Object as its second parameter, matching the
                // Object-typed end point method rather than a Path one.
                equalsImplMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "equalsImpl", "(Ljava/nio/file/Path;Ljava/lang/Object;)Z");
                getFileNameMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "getFileName", "(Ljava/nio/file/Path;)Ljava/nio/file/Path;");
                getNameMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "getName", "(Ljava/nio/file/Path;I)Ljava/nio/file/Path;");
                getNameCountMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "getNameCount", "(Ljava/nio/file/Path;)I");
                getParentMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "getParent", "(Ljava/nio/file/Path;)Ljava/nio/file/Path;");
                getRootMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "getRoot", "(Ljava/nio/file/Path;)Ljava/nio/file/Path;");
                hashCodeImplMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "hashCodeImpl", "(Ljava/nio/file/Path;)I");
                isAbsoluteMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "isAbsolute", "(Ljava/nio/file/Path;)Z");
                // The return type is java/util/Iterator, which the proxy wraps with
                // ForeignPathIteratorGen.
                iteratorMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "iterator", "(Ljava/nio/file/Path;)Ljava/util/Iterator;");
                normalizeMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "normalize", "(Ljava/nio/file/Path;)Ljava/nio/file/Path;");
                relativizeMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "relativize", "(Ljava/nio/file/Path;Ljava/nio/file/Path;)Ljava/nio/file/Path;");
                resolveStringMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "resolve", "(Ljava/nio/file/Path;Ljava/lang/String;)Ljava/nio/file/Path;");
                resolvePathMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "resolve", "(Ljava/nio/file/Path;Ljava/nio/file/Path;)Ljava/nio/file/Path;");
                resolveSiblingStringMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "resolveSibling", "(Ljava/nio/file/Path;Ljava/lang/String;)Ljava/nio/file/Path;");
                resolveSiblingPathMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "resolveSibling", "(Ljava/nio/file/Path;Ljava/nio/file/Path;)Ljava/nio/file/Path;");
                startsWithStringMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "startsWith", "(Ljava/nio/file/Path;Ljava/lang/String;)Z");
                startsWithPathMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "startsWith", "(Ljava/nio/file/Path;Ljava/nio/file/Path;)Z");
                subpathMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "subpath", "(Ljava/nio/file/Path;II)Ljava/nio/file/Path;");
                toAbsolutePathMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "toAbsolutePath", "(Ljava/nio/file/Path;)Ljava/nio/file/Path;");
                // Takes the receiver, a long isolate address (J) and a byte array ([B), matching
                // the encoded options and the isolate value the proxy passes.
                toRealPathMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "toRealPath", "(Ljava/nio/file/Path;J[B)Ljava/nio/file/Path;");
                toStringMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "toString", "(Ljava/nio/file/Path;)Ljava/lang/String;");
                // Returns [B, a byte array, because the URI is marshalled to bytes on the HotSpot
                // side rather than returned as an object reference.
                toUriMethod = org.graalvm.jniutils.JNICalls.JNIMethod.findMethod(env, endPointClass, true, "toUri", "(Ljava/nio/file/Path;)[B");
            }
        }

        /**
         * Reuses the cached JNIData when present. Otherwise it resolves JNIData with env and
         * stores it for later proxies, so env matters only for the first proxy built.
         */
        NativeToHSStartPoint(org.graalvm.nativebridge.HSPeer peer, org.graalvm.jniutils.JNI.JNIEnv env) {
            this.peer = peer;
            JNIData mc = JNIData.cache_;
            if (mc == null) {
                mc = JNIData.cache_ = new JNIData(env);
            }
            jniMethods_ = mc;
        }

        @Override
        public org.graalvm.nativebridge.HSPeer getPeer() {
            return peer;
        }

        /**
         * Rejects a replacement peer, as in the process proxy, so the JObject used for every call
         * stays fixed.
         */
        public void setPeer(org.graalvm.nativebridge.Peer newPeer) {
            throw new java.lang.UnsupportedOperationException("The definition class `ForeignPath` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        /**
         * The two arguments go into a two-slot JValue array on the stack. A null other is passed
         * as a JNI null pointer rather than failing the cast, so the end point calls compareTo
         * with null.
         */
        @Override
        @SuppressWarnings("unused")
        public int compareTo(java.nio.file.Path other) {
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                org.graalvm.jniutils.JNI.JValue args = org.graalvm.nativeimage.StackValue.get(2, org.graalvm.jniutils.JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                // A non-null other must be a ForeignObject whose peer is an HSPeer, because its
                // JObject is what the end point receives as the Path argument.
                args.addressOf(1).setJObject(other != null ? ((org.graalvm.nativebridge.HSPeer) ((org.graalvm.nativebridge.ForeignObject) other).getPeer()).getJObject() : (org.graalvm.jniutils.JNI.JObject) org.graalvm.word.WordFactory.nullPointer());
                // The catch below relies on an exception from the end point arriving from this
                // call as ForeignException. callStaticInt returns the end point's int directly.
                return org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticInt(env, jniMethods_.endPointClass, jniMethods_.compareToMethod, args);
            } catch (org.graalvm.nativebridge.ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * The native string is copied into a new HotSpot string with createHSString before the
         * call, so the end point receives a real java.lang.String.
         */
        @Override
        @SuppressWarnings("unused")
        public boolean endsWith(java.lang.String other) {
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                org.graalvm.jniutils.JNI.JValue args = org.graalvm.nativeimage.StackValue.get(2, org.graalvm.jniutils.JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                args.addressOf(1).setJObject(org.graalvm.jniutils.JNIUtil.createHSString(env, other));
                return org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticBoolean(env, jniMethods_.endPointClass, jniMethods_.endsWithStringMethod, args);
            } catch (org.graalvm.nativebridge.ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * Same null handling as compareTo: a null Path travels as a JNI null and reaches
         * Path.endsWith(null) on the HotSpot side.
         */
        @Override
        @SuppressWarnings("unused")
        public boolean endsWith(java.nio.file.Path other) {
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                org.graalvm.jniutils.JNI.JValue args = org.graalvm.nativeimage.StackValue.get(2, org.graalvm.jniutils.JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                args.addressOf(1).setJObject(other != null ? ((org.graalvm.nativebridge.HSPeer) ((org.graalvm.nativebridge.ForeignObject) other).getPeer()).getJObject() : (org.graalvm.jniutils.JNI.JObject) org.graalvm.word.WordFactory.nullPointer());
                return org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticBoolean(env, jniMethods_.endPointClass, jniMethods_.endsWithPathMethod, args);
            } catch (org.graalvm.nativebridge.ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * Thanks to the null branch, equalsImpl(null) reaches Path.equals(null) on the HotSpot
         * side. A non-null other must still be a ForeignObject with an HSPeer.
         */
        @Override
        boolean equalsImpl(java.lang.Object other) {
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                org.graalvm.jniutils.JNI.JValue args = org.graalvm.nativeimage.StackValue.get(2, org.graalvm.jniutils.JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                args.addressOf(1).setJObject(other != null ? ((org.graalvm.nativebridge.HSPeer) ((org.graalvm.nativebridge.ForeignObject) other).getPeer()).getJObject() : (org.graalvm.jniutils.JNI.JObject) org.graalvm.word.WordFactory.nullPointer());
                return org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticBoolean(env, jniMethods_.endPointClass, jniMethods_.equalsImplMethod, args);
            } catch (org.graalvm.nativebridge.ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * A null JObject result maps to null. Otherwise Peer.create(env, result) wraps the
         * reference and the two-argument create builds a native proxy directly, skipping the type
         * check that create(Peer) makes.
         */
        @Override
        public java.nio.file.Path getFileName() {
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                org.graalvm.jniutils.JNI.JValue args = org.graalvm.nativeimage.StackValue.get(1, org.graalvm.jniutils.JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                org.graalvm.jniutils.JNI.JObject result = org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.getFileNameMethod, args);
                return result.isNonNull() ? ForeignPathGen.create(org.graalvm.nativebridge.Peer.create(env, result), env) : null;
            } catch (org.graalvm.nativebridge.ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        @SuppressWarnings("unused")
        public java.nio.file.Path getName(int index) {
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                org.graalvm.jniutils.JNI.JValue args = org.graalvm.nativeimage.StackValue.get(2, org.graalvm.jniutils.JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                args.addressOf(1).setInt(index);
                org.graalvm.jniutils.JNI.JObject result = org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.getNameMethod, args);
                return result.isNonNull() ? ForeignPathGen.create(org.graalvm.nativebridge.Peer.create(env, result), env) : null;
            } catch (org.graalvm.nativebridge.ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * One slot holds the receiver, and the int result comes back from callStaticInt.
         */
        @Override
        public int getNameCount() {
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                org.graalvm.jniutils.JNI.JValue args = org.graalvm.nativeimage.StackValue.get(1, org.graalvm.jniutils.JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                return org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticInt(env, jniMethods_.endPointClass, jniMethods_.getNameCountMethod, args);
            } catch (org.graalvm.nativebridge.ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * A null parent comes back as a null JObject and becomes null. Any other result is wrapped
         * in a new proxy.
         */
        @Override
        public java.nio.file.Path getParent() {
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                org.graalvm.jniutils.JNI.JValue args = org.graalvm.nativeimage.StackValue.get(1, org.graalvm.jniutils.JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                org.graalvm.jniutils.JNI.JObject result = org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.getParentMethod, args);
                return result.isNonNull() ? ForeignPathGen.create(org.graalvm.nativebridge.Peer.create(env, result), env) : null;
            } catch (org.graalvm.nativebridge.ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * Same null-or-proxy conversion as getParent, applied to the root.
         */
        @Override
        public java.nio.file.Path getRoot() {
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                org.graalvm.jniutils.JNI.JValue args = org.graalvm.nativeimage.StackValue.get(1, org.graalvm.jniutils.JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                org.graalvm.jniutils.JNI.JObject result = org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.getRootMethod, args);
                return result.isNonNull() ? ForeignPathGen.create(org.graalvm.nativebridge.Peer.create(env, result), env) : null;
            } catch (org.graalvm.nativebridge.ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * The hash is computed by the HotSpot Path, which keeps it in line with equalsImpl, also
         * decided there.
         */
        @Override
        int hashCodeImpl() {
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                org.graalvm.jniutils.JNI.JValue args = org.graalvm.nativeimage.StackValue.get(1, org.graalvm.jniutils.JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                return org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticInt(env, jniMethods_.endPointClass, jniMethods_.hashCodeImplMethod, args);
            } catch (org.graalvm.nativebridge.ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * Boolean result, read straight from callStaticBoolean.
         */
        @Override
        public boolean isAbsolute() {
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                org.graalvm.jniutils.JNI.JValue args = org.graalvm.nativeimage.StackValue.get(1, org.graalvm.jniutils.JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                return org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticBoolean(env, jniMethods_.endPointClass, jniMethods_.isAbsoluteMethod, args);
            } catch (org.graalvm.nativebridge.ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * The returned reference names a HotSpot Iterator, so ForeignPathIteratorGen wraps it
         * rather than this class.
         */
        @Override
        public java.util.Iterator<java.nio.file.Path> iterator() {
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                org.graalvm.jniutils.JNI.JValue args = org.graalvm.nativeimage.StackValue.get(1, org.graalvm.jniutils.JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                org.graalvm.jniutils.JNI.JObject result = org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.iteratorMethod, args);
                return result.isNonNull() ? ForeignPathIteratorGen.create(org.graalvm.nativebridge.Peer.create(env, result), env) : null;
            } catch (org.graalvm.nativebridge.ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * Normalization happens on the HotSpot side, and the reference that comes back is wrapped
         * or turned into null.
         */
        @Override
        public java.nio.file.Path normalize() {
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                org.graalvm.jniutils.JNI.JValue args = org.graalvm.nativeimage.StackValue.get(1, org.graalvm.jniutils.JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                org.graalvm.jniutils.JNI.JObject result = org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.normalizeMethod, args);
                return result.isNonNull() ? ForeignPathGen.create(org.graalvm.nativebridge.Peer.create(env, result), env) : null;
            } catch (org.graalvm.nativebridge.ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * relativize reuses the nullable Path argument encoding, and its result is wrapped like
         * the other Path-returning calls.
         */
        @Override
        @SuppressWarnings("unused")
        public java.nio.file.Path relativize(java.nio.file.Path other) {
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                org.graalvm.jniutils.JNI.JValue args = org.graalvm.nativeimage.StackValue.get(2, org.graalvm.jniutils.JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                args.addressOf(1).setJObject(other != null ? ((org.graalvm.nativebridge.HSPeer) ((org.graalvm.nativebridge.ForeignObject) other).getPeer()).getJObject() : (org.graalvm.jniutils.JNI.JObject) org.graalvm.word.WordFactory.nullPointer());
                org.graalvm.jniutils.JNI.JObject result = org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.relativizeMethod, args);
                return result.isNonNull() ? ForeignPathGen.create(org.graalvm.nativebridge.Peer.create(env, result), env) : null;
            } catch (org.graalvm.nativebridge.ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * The string is converted with createHSString, then resolved on the HotSpot side.
         */
        @Override
        @SuppressWarnings("unused")
        public java.nio.file.Path resolve(java.lang.String other) {
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                org.graalvm.jniutils.JNI.JValue args = org.graalvm.nativeimage.StackValue.get(2, org.graalvm.jniutils.JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                args.addressOf(1).setJObject(org.graalvm.jniutils.JNIUtil.createHSString(env, other));
                org.graalvm.jniutils.JNI.JObject result = org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.resolveStringMethod, args);
                return result.isNonNull() ? ForeignPathGen.create(org.graalvm.nativebridge.Peer.create(env, result), env) : null;
            } catch (org.graalvm.nativebridge.ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * The Path overload passes the other proxy's JObject, or a JNI null.
         */
        @Override
        @SuppressWarnings("unused")
        public java.nio.file.Path resolve(java.nio.file.Path other) {
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                org.graalvm.jniutils.JNI.JValue args = org.graalvm.nativeimage.StackValue.get(2, org.graalvm.jniutils.JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                args.addressOf(1).setJObject(other != null ? ((org.graalvm.nativebridge.HSPeer) ((org.graalvm.nativebridge.ForeignObject) other).getPeer()).getJObject() : (org.graalvm.jniutils.JNI.JObject) org.graalvm.word.WordFactory.nullPointer());
                org.graalvm.jniutils.JNI.JObject result = org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.resolvePathMethod, args);
                return result.isNonNull() ? ForeignPathGen.create(org.graalvm.nativebridge.Peer.create(env, result), env) : null;
            } catch (org.graalvm.nativebridge.ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * The String sibling form, converted with createHSString as in resolve.
         */
        @Override
        @SuppressWarnings("unused")
        public java.nio.file.Path resolveSibling(java.lang.String other) {
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                org.graalvm.jniutils.JNI.JValue args = org.graalvm.nativeimage.StackValue.get(2, org.graalvm.jniutils.JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                args.addressOf(1).setJObject(org.graalvm.jniutils.JNIUtil.createHSString(env, other));
                org.graalvm.jniutils.JNI.JObject result = org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.resolveSiblingStringMethod, args);
                return result.isNonNull() ? ForeignPathGen.create(org.graalvm.nativebridge.Peer.create(env, result), env) : null;
            } catch (org.graalvm.nativebridge.ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * The Path sibling form, with the same null handling as resolve(Path).
         */
        @Override
        @SuppressWarnings("unused")
        public java.nio.file.Path resolveSibling(java.nio.file.Path other) {
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                org.graalvm.jniutils.JNI.JValue args = org.graalvm.nativeimage.StackValue.get(2, org.graalvm.jniutils.JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                args.addressOf(1).setJObject(other != null ? ((org.graalvm.nativebridge.HSPeer) ((org.graalvm.nativebridge.ForeignObject) other).getPeer()).getJObject() : (org.graalvm.jniutils.JNI.JObject) org.graalvm.word.WordFactory.nullPointer());
                org.graalvm.jniutils.JNI.JObject result = org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.resolveSiblingPathMethod, args);
                return result.isNonNull() ? ForeignPathGen.create(org.graalvm.nativebridge.Peer.create(env, result), env) : null;
            } catch (org.graalvm.nativebridge.ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * String prefix test on the HotSpot side, boolean result.
         */
        @Override
        @SuppressWarnings("unused")
        public boolean startsWith(java.lang.String other) {
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                org.graalvm.jniutils.JNI.JValue args = org.graalvm.nativeimage.StackValue.get(2, org.graalvm.jniutils.JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                args.addressOf(1).setJObject(org.graalvm.jniutils.JNIUtil.createHSString(env, other));
                return org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticBoolean(env, jniMethods_.endPointClass, jniMethods_.startsWithStringMethod, args);
            } catch (org.graalvm.nativebridge.ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * Path prefix test on the HotSpot side. A null other travels as a JNI null.
         */
        @Override
        @SuppressWarnings("unused")
        public boolean startsWith(java.nio.file.Path other) {
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                org.graalvm.jniutils.JNI.JValue args = org.graalvm.nativeimage.StackValue.get(2, org.graalvm.jniutils.JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                args.addressOf(1).setJObject(other != null ? ((org.graalvm.nativebridge.HSPeer) ((org.graalvm.nativebridge.ForeignObject) other).getPeer()).getJObject() : (org.graalvm.jniutils.JNI.JObject) org.graalvm.word.WordFactory.nullPointer());
                return org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticBoolean(env, jniMethods_.endPointClass, jniMethods_.startsWithPathMethod, args);
            } catch (org.graalvm.nativebridge.ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * Three slots hold the receiver, begin and end, in descriptor order (Path, I, I).
         */
        @Override
        @SuppressWarnings("unused")
        public java.nio.file.Path subpath(int begin, int end) {
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                org.graalvm.jniutils.JNI.JValue args = org.graalvm.nativeimage.StackValue.get(3, org.graalvm.jniutils.JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                args.addressOf(1).setInt(begin);
                args.addressOf(2).setInt(end);
                org.graalvm.jniutils.JNI.JObject result = org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.subpathMethod, args);
                return result.isNonNull() ? ForeignPathGen.create(org.graalvm.nativebridge.Peer.create(env, result), env) : null;
            } catch (org.graalvm.nativebridge.ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * Receiver-only call. The absolute form comes from the HotSpot side's file system view.
         */
        @Override
        public java.nio.file.Path toAbsolutePath() {
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                org.graalvm.jniutils.JNI.JValue args = org.graalvm.nativeimage.StackValue.get(1, org.graalvm.jniutils.JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                org.graalvm.jniutils.JNI.JObject result = org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.toAbsolutePathMethod, args);
                return result.isNonNull() ? ForeignPathGen.create(org.graalvm.nativebridge.Peer.create(env, result), env) : null;
            } catch (org.graalvm.nativebridge.ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * Options cannot be passed as JNI objects, so they are encoded into a Java byte array: an
         * int count, or -1 for a null array, then each marshalled option. The HotSpot side also
         * needs this isolate to decode them, so its address is sent as a long.
         */
        @Override
        @SuppressWarnings("unused")
        public java.nio.file.Path toRealPath(java.nio.file.LinkOption... options) throws java.io.IOException {
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                // A 256-byte stack buffer covers encodings that fit, so the common case needs no
                // allocation.
                org.graalvm.nativeimage.c.type.CCharPointer staticBuffer = org.graalvm.nativeimage.StackValue.get(256);
                // 4 bytes for the count plus the first option's inferred size times the count.
                // With no options this is 4 and the stack buffer is used.
                int requiredBytes = 4 + (options != null && options.length > 0  ? options.length * linkOptionMarshaller.inferSize(options[0]) : 0);
                // Encode into the stack buffer unless the options do not fit into it.
                org.graalvm.nativeimage.c.type.CCharPointer buffer;
                int bufferSize;
                // Larger encodings get unmanaged memory of exactly requiredBytes, freed in the
                // finally below. If each option inferred to 100 bytes, three options would need
                // 304 bytes and take this branch.
                if (requiredBytes > 256) {
                    buffer = org.graalvm.nativeimage.UnmanagedMemory.malloc(requiredBytes);
                    bufferSize = requiredBytes;
                } else {
                    buffer = staticBuffer;
                    bufferSize = 256;
                }
                try {
                    org.graalvm.jniutils.JNI.JByteArray hsOptions;
                    // try-with-resources closes the output as soon as its bytes have been copied
                    // into the Java array, before the JNI call is made.
                    try (org.graalvm.nativebridge.BinaryOutput.CCharPointerBinaryOutput out = org.graalvm.nativebridge.BinaryOutput.create(buffer, bufferSize, false)) {
                        if (options != null) {
                            out.writeInt(options.length);
                            for (java.nio.file.LinkOption inOpts : options) {
                                linkOptionMarshaller.write(out, inOpts);
                            }
                        } else {
                            // -1 marks a null array, and the end point turns it back into null.
                            out.writeInt(-1);
                        }
                        // Only the bytes actually written are copied: getPosition gives the count,
                        // and a Java byte array of that length is created and filled from the
                        // buffer address. A single option of s bytes gives 4 + s.
                        int length = out.getPosition();
                        org.graalvm.jniutils.JNI.JByteArray encoded = org.graalvm.jniutils.JNIUtil.NewByteArray(env, length);
                        org.graalvm.jniutils.JNIUtil.SetByteArrayRegion(env, encoded, 0, length, out.getAddress());
                        hsOptions = encoded;
                    }
                    org.graalvm.jniutils.JNI.JValue args = org.graalvm.nativeimage.StackValue.get(3, org.graalvm.jniutils.JNI.JValue.class);
                    args.addressOf(0).setJObject(peer.getJObject());
                    // The address of this isolate travels as a long so the end point can find the
                    // NativeIsolate that its option marshaller reads with.
                    args.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    args.addressOf(2).setJObject(hsOptions);
                    org.graalvm.jniutils.JNI.JObject result = org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.toRealPathMethod, args);
                    return result.isNonNull() ? ForeignPathGen.create(org.graalvm.nativebridge.Peer.create(env, result), env) : null;
                } finally {
                    // Frees only memory that came from malloc; the stack buffer needs no release.
                    // It runs after the JNI call, by which point the byte array already holds its
                    // own copy of the bytes.
                    if (buffer != staticBuffer) {
                        org.graalvm.nativeimage.UnmanagedMemory.free(buffer);
                    }
                }
            } catch (org.graalvm.nativebridge.ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * The HotSpot call returns a JString, and createString turns it into a native-side String.
         */
        @Override
        public java.lang.String toString() {
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                org.graalvm.jniutils.JNI.JValue args = org.graalvm.nativeimage.StackValue.get(1, org.graalvm.jniutils.JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                return org.graalvm.jniutils.JNIUtil.createString(env, (org.graalvm.jniutils.JNI.JString) org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.toStringMethod, args));
            } catch (org.graalvm.nativebridge.ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * The end point returns the URI marshalled into a byte array. This side copies the bytes
         * into native memory and decodes them with uRIMarshaller. The isolate is read before the
         * try so the catch can use it as well.
         */
        @Override
        public java.net.URI toUri() {
            org.graalvm.nativebridge.HSIsolate isolate = peer.getIsolate();
            try {
                org.graalvm.jniutils.JNI.JNIEnv env = org.graalvm.jniutils.JNIMethodScope.env();
                org.graalvm.nativeimage.c.type.CCharPointer directPtr = org.graalvm.nativeimage.StackValue.get(256);
                org.graalvm.jniutils.JNI.JValue args = org.graalvm.nativeimage.StackValue.get(1, org.graalvm.jniutils.JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                org.graalvm.jniutils.JNI.JByteArray encoded = (org.graalvm.jniutils.JNI.JByteArray) org.graalvm.nativebridge.ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.toUriMethod, args);
                // The array length decides where the bytes go: up to 256 they go into the stack
                // buffer, so 256 bytes stay on the stack while 257 get an exact-size malloc.
                int encodedLength = org.graalvm.jniutils.JNIUtil.GetArrayLength(env, encoded);
                org.graalvm.nativeimage.c.type.CCharPointer copyToUnmanagedMemory = encodedLength <= 256 ? directPtr : org.graalvm.nativeimage.UnmanagedMemory.malloc(encodedLength);
                try {
                    org.graalvm.jniutils.JNIUtil.GetByteArrayRegion(env, encoded, 0, encodedLength, copyToUnmanagedMemory);
                    org.graalvm.nativebridge.BinaryInput in = org.graalvm.nativebridge.BinaryInput.create(copyToUnmanagedMemory, encodedLength);
                    // The stack pointer is valid only while this frame is live, so decoding
                    // finishes here before the method returns.
                    return uRIMarshaller.read(isolate, in);
                } finally {
                    // Releases only the malloc branch. The stack buffer is reclaimed with the
                    // frame.
                    if (copyToUnmanagedMemory != directPtr) {
                        org.graalvm.nativeimage.UnmanagedMemory.free(copyToUnmanagedMemory);
                    }
                }
            } catch (org.graalvm.nativebridge.ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            }
        }
    }

    /**
     * Static JNI entry points on the HotSpot side. Each receives the real Path as receiver plus
     * its arguments, calls the Path method, and turns any Throwable into a ForeignException with
     * throwableMarshaller so the native caller can rebuild it. Names and parameter types must
     * match the descriptors looked up in JNIData.
     */
    private static class NativeToHSEndPoint {

        /**
         * linkOptionMarshaller decodes toRealPath options, uRIMarshaller encodes toUri results,
         * and throwableMarshaller is used in every method's catch.
         */
        private static final org.graalvm.nativebridge.BinaryMarshaller<java.nio.file.LinkOption> linkOptionMarshaller;
        private static final org.graalvm.nativebridge.BinaryMarshaller<java.lang.Throwable> throwableMarshaller;
        private static final org.graalvm.nativebridge.BinaryMarshaller<java.net.URI> uRIMarshaller;

        static {
            org.graalvm.nativebridge.MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            linkOptionMarshaller = config.lookupMarshaller(java.nio.file.LinkOption.class);
            throwableMarshaller = config.lookupMarshaller(java.lang.Throwable.class);
            uRIMarshaller = config.lookupMarshaller(java.net.URI.class);
        }

        /**
         * Receives the receiver and a possibly null other straight from the JNI argument slots,
         * and returns the int compareTo result.
         */
        @org.graalvm.jniutils.JNIEntryPoint
        @SuppressWarnings("unused")
        static int compareTo(java.nio.file.Path receiver, java.nio.file.Path other) {
            try {
                return receiver.compareTo(other);
            } catch (java.lang.Throwable t) {
                // Catching Throwable means errors, checked exceptions and unchecked exceptions all
                // cross back in the same wrapped form, which the start point unwraps with
                // throwOriginalException.
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * other arrives as a HotSpot String built by createHSString on the native side.
         */
        @org.graalvm.jniutils.JNIEntryPoint
        @SuppressWarnings("unused")
        static boolean endsWith(java.nio.file.Path receiver, java.lang.String other) {
            try {
                return receiver.endsWith(other);
            } catch (java.lang.Throwable t) {
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @org.graalvm.jniutils.JNIEntryPoint
        @SuppressWarnings("unused")
        static boolean endsWith(java.nio.file.Path receiver, java.nio.file.Path other) {
            try {
                return receiver.endsWith(other);
            } catch (java.lang.Throwable t) {
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * other is typed Object to match the equalsImpl descriptor and may be null when the native
         * proxy passed a JNI null.
         */
        @org.graalvm.jniutils.JNIEntryPoint
        @SuppressWarnings("unused")
        static boolean equalsImpl(java.nio.file.Path receiver, java.lang.Object other) {
            try {
                return receiver.equals(other);
            } catch (java.lang.Throwable t) {
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * The resulting Path is returned as an object reference. The native side wraps a non-null
         * one in a new proxy.
         */
        @org.graalvm.jniutils.JNIEntryPoint
        static java.nio.file.Path getFileName(java.nio.file.Path receiver) {
            try {
                return receiver.getFileName();
            } catch (java.lang.Throwable t) {
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * The index was set as an int slot by the proxy. Path.getName checks its range here.
         */
        @org.graalvm.jniutils.JNIEntryPoint
        @SuppressWarnings("unused")
        static java.nio.file.Path getName(java.nio.file.Path receiver, int index) {
            try {
                return receiver.getName(index);
            } catch (java.lang.Throwable t) {
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * Plain int result, with no object crossing back.
         */
        @org.graalvm.jniutils.JNIEntryPoint
        static int getNameCount(java.nio.file.Path receiver) {
            try {
                return receiver.getNameCount();
            } catch (java.lang.Throwable t) {
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * A null parent is returned as null, and the proxy maps the null reference to null.
         */
        @org.graalvm.jniutils.JNIEntryPoint
        static java.nio.file.Path getParent(java.nio.file.Path receiver) {
            try {
                return receiver.getParent();
            } catch (java.lang.Throwable t) {
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * The root may be null for a relative path, and that null passes straight back.
         */
        @org.graalvm.jniutils.JNIEntryPoint
        static java.nio.file.Path getRoot(java.nio.file.Path receiver) {
            try {
                return receiver.getRoot();
            } catch (java.lang.Throwable t) {
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * Provides the hash that the native proxy's hashCodeImpl returns.
         */
        @org.graalvm.jniutils.JNIEntryPoint
        static int hashCodeImpl(java.nio.file.Path receiver) {
            try {
                return receiver.hashCode();
            } catch (java.lang.Throwable t) {
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @org.graalvm.jniutils.JNIEntryPoint
        static boolean isAbsolute(java.nio.file.Path receiver) {
            try {
                return receiver.isAbsolute();
            } catch (java.lang.Throwable t) {
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * The Iterator object itself is returned. The native side wraps its reference with
         * ForeignPathIteratorGen.
         */
        @org.graalvm.jniutils.JNIEntryPoint
        static java.util.Iterator<java.nio.file.Path> iterator(java.nio.file.Path receiver) {
            try {
                return receiver.iterator();
            } catch (java.lang.Throwable t) {
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * Returns the normalized Path as an object reference.
         */
        @org.graalvm.jniutils.JNIEntryPoint
        static java.nio.file.Path normalize(java.nio.file.Path receiver) {
            try {
                return receiver.normalize();
            } catch (java.lang.Throwable t) {
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * other may be null when the proxy passed a JNI null. Path.relativize decides what happens
         * then.
         */
        @org.graalvm.jniutils.JNIEntryPoint
        @SuppressWarnings("unused")
        static java.nio.file.Path relativize(java.nio.file.Path receiver, java.nio.file.Path other) {
            try {
                return receiver.relativize(other);
            } catch (java.lang.Throwable t) {
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * Resolves against a HotSpot String created on the native side.
         */
        @org.graalvm.jniutils.JNIEntryPoint
        @SuppressWarnings("unused")
        static java.nio.file.Path resolve(java.nio.file.Path receiver, java.lang.String other) {
            try {
                return receiver.resolve(other);
            } catch (java.lang.Throwable t) {
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * Resolves against the real Path behind the other proxy's JObject.
         */
        @org.graalvm.jniutils.JNIEntryPoint
        @SuppressWarnings("unused")
        static java.nio.file.Path resolve(java.nio.file.Path receiver, java.nio.file.Path other) {
            try {
                return receiver.resolve(other);
            } catch (java.lang.Throwable t) {
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * String sibling resolution on the real path.
         */
        @org.graalvm.jniutils.JNIEntryPoint
        @SuppressWarnings("unused")
        static java.nio.file.Path resolveSibling(java.nio.file.Path receiver, java.lang.String other) {
            try {
                return receiver.resolveSibling(other);
            } catch (java.lang.Throwable t) {
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * Path sibling resolution on the real path.
         */
        @org.graalvm.jniutils.JNIEntryPoint
        @SuppressWarnings("unused")
        static java.nio.file.Path resolveSibling(java.nio.file.Path receiver, java.nio.file.Path other) {
            try {
                return receiver.resolveSibling(other);
            } catch (java.lang.Throwable t) {
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * String prefix test.
         */
        @org.graalvm.jniutils.JNIEntryPoint
        @SuppressWarnings("unused")
        static boolean startsWith(java.nio.file.Path receiver, java.lang.String other) {
            try {
                return receiver.startsWith(other);
            } catch (java.lang.Throwable t) {
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * Path prefix test.
         */
        @org.graalvm.jniutils.JNIEntryPoint
        @SuppressWarnings("unused")
        static boolean startsWith(java.nio.file.Path receiver, java.nio.file.Path other) {
            try {
                return receiver.startsWith(other);
            } catch (java.lang.Throwable t) {
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * begin and end arrive in slots 1 and 2, in the same order as the descriptor.
         */
        @org.graalvm.jniutils.JNIEntryPoint
        @SuppressWarnings("unused")
        static java.nio.file.Path subpath(java.nio.file.Path receiver, int begin, int end) {
            try {
                return receiver.subpath(begin, end);
            } catch (java.lang.Throwable t) {
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * Returns the absolute Path as a reference for the proxy to wrap.
         */
        @org.graalvm.jniutils.JNIEntryPoint
        static java.nio.file.Path toAbsolutePath(java.nio.file.Path receiver) {
            try {
                return receiver.toAbsolutePath();
            } catch (java.lang.Throwable t) {
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * Finds the native isolate from the address the proxy sent, then decodes the options from
         * optionsArray using the layout the proxy wrote: an int count, -1 for null, then each
         * option. An IOException from toRealPath is caught with everything else and wrapped.
         */
        @org.graalvm.jniutils.JNIEntryPoint
        @SuppressWarnings("unused")
        static java.nio.file.Path toRealPath(java.nio.file.Path receiver, long isolateAddress, byte[] optionsArray) {
            try {
                org.graalvm.nativebridge.NativeIsolate isolateLocal = org.graalvm.nativebridge.NativeIsolate.get(isolateAddress);
                java.nio.file.LinkOption[] options;
                org.graalvm.nativebridge.BinaryInput bufferIn = org.graalvm.nativebridge.BinaryInput.create(optionsArray);
                // A count of 0 gives an empty array, which is kept apart from the -1 null case.
                int length = bufferIn.readInt();
                if (length != -1) {
                    options = new java.nio.file.LinkOption[length];
                    for (int i = 0; i < options.length; i++) {
                        // Options are read with the native isolate as context, matching the
                        // isolate that encoded them.
                        options[i] = linkOptionMarshaller.read(isolateLocal, bufferIn);
                    }
                } else {
                    options = null;
                }
                return receiver.toRealPath(options);
            } catch (java.lang.Throwable t) {
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * Returns the String object, and the native proxy copies it with createString.
         */
        @org.graalvm.jniutils.JNIEntryPoint
        static java.lang.String toString(java.nio.file.Path receiver) {
            try {
                return receiver.toString();
            } catch (java.lang.Throwable t) {
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * Sizes a byte-array output with the marshaller's inferSize for this URI, writes the URI,
         * and returns the resulting array, which the native proxy copies and decodes with the same
         * kind of marshaller.
         */
        @org.graalvm.jniutils.JNIEntryPoint
        static byte[] toUri(java.nio.file.Path receiver) {
            try {
                java.net.URI uri = receiver.toUri();
                org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput stream = org.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput.create(uRIMarshaller.inferSize(uri));
                uRIMarshaller.write(stream, uri);
                return stream.getArray();
            } catch (java.lang.Throwable t) {
                throw org.graalvm.nativebridge.ForeignException.forThrowable(t, throwableMarshaller);
            }
        }
    }
}
