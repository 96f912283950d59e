// Stand-in of the browser core engine's geolocation permissions (not part of 003_smtt): the
// callback a page's permission prompt is answered through.
package com.tencent.smtt.webkit;

public class GeolocationPermissions {
    public interface Callback {
    }
}
