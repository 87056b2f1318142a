/*
 * Stand-in for WindVane's WVCamera (outside code, not served): keeps the upload service class the
 * app registers for photos taken through WindVane's camera API.
 */
package android.taobao.windvane.jsbridge.api;

public class WVCamera {
    private static Class<?> uploadService;

    public static void registerUploadService(Class<?> service) {
        uploadService = service;
    }
}
