// Stand-in of the AIR runtime's Java API (not the runtime): a function that ActionScript calls by
// name.
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext ctx, FREObject[] args);
}
