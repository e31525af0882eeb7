package br.com.bradalio.rs_precos;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions for the camera. Each check asks for its permission when it is missing and
 * returns true, so the caller waits for onRequestPermissionsResult (storage 91, camera 93).
 */
public class Util {

    /**
     * Asks only when CAMERA is missing; a true result means the request with code 93 is on screen.
     */
    public static boolean verifyCameraPermissions(Activity activity) {
        return pedirPermissao(activity, Manifest.permission.CAMERA, 93);
    }

    public static boolean verifyStoragePermissions(Activity activity) {
        return pedirPermissao(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 91);
    }

    private static boolean pedirPermissao(Activity activity, String permissao, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permissao) == PackageManager.PERMISSION_GRANTED) {
            // Already granted: nothing to wait for, so the caller goes on at once.
            return false;
        }
        // One permission per request, so camera and storage each get their own dialog and request
        // code.
        ActivityCompat.requestPermissions(activity, new String[]{permissao}, requestCode);
        return true;
    }
}
