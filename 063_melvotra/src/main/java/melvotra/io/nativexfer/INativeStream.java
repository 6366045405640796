package melvotra.io.nativexfer;

import java.io.DataOutput;

/**
 * Output that carries an object's data to its native peer.
 */
public interface INativeStream extends DataOutput {
}
