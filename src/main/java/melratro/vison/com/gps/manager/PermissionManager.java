/*
 * Singleton that asks the system for one runtime permission at a time. When the user has to grant
 * that permission by hand, it shows a dialog that opens the app's system settings page. Each Check
 * method stores the given activity in shared state before it requests. Both dialog methods build
 * their dialog and settings intent from that stored activity, so one Check method must run before
 * either open method. The location and storage paths run in parallel, each pairing a request
 * method with a dialog method.
 */
package melratro.vison.com.gps.manager;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

public class PermissionManager {


    /**
     * The instance is created once, when the JVM first initializes this holder class on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        private static PermissionManager instance = new PermissionManager();
    }

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Last activity passed to a Check method; later calls on the singleton use it, including the
     * dialog click handlers.
     */
    private Activity activity;

    public void CheckLocalPermission(int REQUEST_CODE, Activity activity) {
        String[] params = {Manifest.permission.ACCESS_COARSE_LOCATION};
        this.activity = activity;
        checkPermissionAllGranted(params);
        // The result arrives at the activity's permission callback tagged with REQUEST_CODE, which
        // lets the caller tell this request apart from the storage one.
        ActivityCompat.requestPermissions(activity, params, REQUEST_CODE);                          //动态获取权限
    }

    public void CheckStoragePermission(int REQUEST_CODE, Activity activity) {
        String[] params = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        this.activity = activity;
        checkPermissionAllGranted(params);
        ActivityCompat.requestPermissions(activity, params, REQUEST_CODE);                          //动态获取权限
    }

    /**
     * 是否获取了相应权限
     *
     * @param permissions 数组
     * @return
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        // Reads the stored activity, so that field must be set first; an empty array returns true
        // because the loop never runs.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    /**
     * 打开 应用相关信息，并手动授权页面
     */
    public void openAppDetails() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Xendrone需要访问 “手机位置信息”，请到 “应用信息 -> 权限” 中授予！");
        builder.setPositiveButton("去手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The package: URI selects this app's own details page rather than a general
                // settings screen.
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                // NEW_TASK starts settings in its own task, NO_HISTORY drops it from the back
                // stack once the user leaves, and EXCLUDE_FROM_RECENTS keeps it out of the
                // recent-apps list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                activity.startActivity(intent);
            }
        });
        // A null listener makes Cancel just dismiss the dialog.
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    public void openStorageDetails() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Same flow as openAppDetails; only the message differs, naming storage instead of
        // location.
        builder.setMessage("Xendrone需要访问 “手机储存信息”，请到 “应用信息 -> 权限” 中授予！");
        builder.setPositiveButton("去手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                activity.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }
}
