/*
 * Single-method callback that receives a request code plus permission and grant-result arrays.
 */
package app.permission;

public interface PermissionResultListener {
    void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult);
}
