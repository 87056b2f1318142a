/*
 * Stand-in for the mtop client SDK's device id service (outside code, not served): a random id
 * made once per install and kept in the app's preferences.
 */
package mtopsdk.mtop.deviceid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class DeviceIDManager {
    private static final DeviceIDManager INSTANCE = new DeviceIDManager();

    public static DeviceIDManager getInstance() {
        return INSTANCE;
    }

    public Future<String> getDeviceID(final Context context, String appKey) {
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() {
                SharedPreferences sp = context.getSharedPreferences("mtopsdk_deviceid", Context.MODE_PRIVATE);
                String id = sp.getString("deviceId", null);
                if (id == null) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    sp.edit().putString("deviceId", id).commit();
                }
                return id;
            }
        });
        task.run();
        return task;
    }
}
