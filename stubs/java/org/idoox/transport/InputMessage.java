// Stand-in for the host: a message read from a transport.
package org.idoox.transport;

import java.io.IOException;

/** A received message; closing it frees its connection. */
public interface InputMessage {
    void close() throws IOException;
}
