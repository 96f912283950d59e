// Stand-in of the AIR runtime's Java API (not the runtime): the extension class the runtime loads,
// which creates the extension's context.
package com.adobe.fre;

public interface FREExtension {
    FREContext createContext(String contextType);
}
