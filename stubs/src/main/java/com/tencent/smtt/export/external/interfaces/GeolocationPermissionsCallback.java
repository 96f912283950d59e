// Stand-in of the browser core's export interface that answers a geolocation prompt (not part of
// 003_smtt).
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
}
