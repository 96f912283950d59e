package com.tencent.smtt.inspector;

import java.io.IOException;

/**
 * Makes the socket the inspector server listens on.
 */
public interface IInspectorServerSocketFactory {
    IInspectorServerSocket createServerSocket() throws IOException;
}
