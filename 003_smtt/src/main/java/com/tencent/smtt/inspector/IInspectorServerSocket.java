package com.tencent.smtt.inspector;

import java.io.IOException;

/**
 * A listening inspector socket: accept blocks until a client connects and gives its socket.
 */
interface IInspectorServerSocket extends IInspectorSocket {
    IInspectorSocket accept() throws IOException;
}
