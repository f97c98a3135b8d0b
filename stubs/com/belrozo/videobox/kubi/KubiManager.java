package com.belrozo.videobox.kubi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the robot-stand manager: it starts and stops the {@link KubiService} and tells its
 * {@link KubiListener}s when the service comes and goes.
 */
public class KubiManager {

    /** Told when the service is connected or gone. */
    public interface KubiListener {
        void onKubiServiceConnected(KubiService service);

        void onKubiServiceDisconnected();
    }

    private static KubiManager instance;

    private final Context context;
    private final List<KubiListener> listeners = new ArrayList<>();
    private KubiService service;
    private String startAction;
    private boolean autoConnect = true;

    private KubiManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The manager of the context's application; null before one was made and without a context. */
    public static synchronized KubiManager getInstance(Context context) {
        if (context != null && (instance == null || instance.context != context.getApplicationContext())) {
            instance = new KubiManager(context);
        }
        return instance;
    }

    public void addListener(KubiListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(KubiListener listener) {
        listeners.remove(listener);
    }

    /** The running service, or null. */
    public KubiService getKubiService() {
        return service;
    }

    /** Starts the service with this start action (whether it connects by itself) and tells the listeners. */
    public void startKubiService(String action) {
        startAction = action;
        if (service == null) {
            service = new KubiService(context);
        }
        for (KubiListener listener : new ArrayList<>(listeners)) {
            listener.onKubiServiceConnected(service);
        }
    }

    public String getStartAction() {
        return startAction;
    }

    public void stopKubiService() {
        if (service == null) {
            return;
        }
        service.disconnect();
        service = null;
        for (KubiListener listener : new ArrayList<>(listeners)) {
            listener.onKubiServiceDisconnected();
        }
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }
}
