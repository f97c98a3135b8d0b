/*
 * Holds the app version code and a list of install resource file names. fromContext takes the
 * version code from the context and sets the list to null, so getInstallResFileNames on its result
 * returns null, while a new instance returns an empty list. toString joins the names, each
 * followed by a comma and a space.
 */
package com.belrozo.videobox.config2;

import android.content.Context;

import com.belrozo.videobox.util.Prefs;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.FileIconUtil;
import us.zoom.androidlib.util.StringUtil;

public class VCodeConfig {
    private int versionCode;

    private List<String> mInstallResFileNameList = new ArrayList<>();

    public static VCodeConfig fromContext(Context context) {
        VCodeConfig config = new VCodeConfig();
        int versionCode = FileIconUtil.getVersionCode(context);
        String vCodeConfigJson = Prefs.getString2("ZOOM_ConfigForVCode", null);
        // the stored config is only checked, not parsed
        StringUtil.isEmptyOrNull(vCodeConfigJson);
        config.setVersionCode(versionCode);
        config.setInstallResFileNames(null);
        return config;
    }

    public List<String> getInstallResFileNames() {
        return mInstallResFileNameList;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setInstallResFileNames(List<String> names) {
        this.mInstallResFileNameList = names;
    }

    public void clear() {
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The list can be null after fromContext or setInstallResFileNames(null), so this check
        // keeps toString from throwing; for example, names a and b give "a, b, " with a trailing
        // separator.
        if (mInstallResFileNameList != null) {
            for (String name : mInstallResFileNameList) {
                sb.append(name);
                sb.append(", ");
            }
        }
        return "ConfigForVCode{" +
                "mVersionCode=" + versionCode +
                ", mInstallResFileNameList=" + sb.toString() +
                '}';
    }
}
