package com.belrozo.videobox.kubi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the robot-stand Bluetooth service: the stands in reach are the ones added with
 * {@link #addDeviceInRange}. A scan broadcasts ACTION_KUBI_SCAN_COMPLETE with them ("devices")
 * {@link #SCAN_MILLIS} after it starts, on the main thread; connecting broadcasts
 * ACTION_KUBI_CONNECTION_STATUS ("connected"). Status: 0 idle, 2 scanning, 4 connected. The
 * broadcasts carry the app's KUBI_MESSAGE permission.
 */
public class KubiService {

    static final String PREFIX = "us.zoom.videomeetings.KubiContract.";
    static final long SCAN_MILLIS = 1000;

    private final Context context;
    private final List<KubiDevice> devicesInRange = new ArrayList<>();
    private KubiDevice connectedDevice;
    private int status;

    KubiService(Context context) {
        this.context = context;
    }

    public void addDeviceInRange(KubiDevice device) {
        devicesInRange.add(device);
    }

    public int getStatus() throws RemoteException {
        return status;
    }

    public void startScan() throws RemoteException {
        status = 2;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ArrayList<KubiDevice> found = new ArrayList<>(devicesInRange);
            status = connectedDevice == null ? 0 : 4;
            send(new Intent(PREFIX + "ACTION_KUBI_SCAN_COMPLETE").putParcelableArrayListExtra("devices", found));
        }, SCAN_MILLIS);
    }

    /** The connected stand while the status is 4. */
    public KubiDevice getConnectedDevice() throws RemoteException {
        return connectedDevice;
    }

    /** Connects a stand in reach; one out of reach fails (ACTION_KUBI_MANAGER_FAILED). */
    public void connect(KubiDevice device) throws RemoteException {
        if (!devicesInRange.contains(device)) {
            send(new Intent(PREFIX + "ACTION_KUBI_MANAGER_FAILED").putExtra("reason", 1));
            return;
        }
        connectedDevice = device;
        status = 4;
        send(new Intent(PREFIX + "ACTION_KUBI_CONNECTION_STATUS").putExtra("connected", true));
    }

    void disconnect() {
        connectedDevice = null;
        status = 0;
    }

    private void send(Intent intent) {
        context.sendBroadcast(intent, context.getPackageName() + ".permission.KUBI_MESSAGE");
    }
}
