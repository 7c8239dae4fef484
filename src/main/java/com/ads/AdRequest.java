/*
 * Collects request fields under their JSON names and copies them into a JSONObject with writeTo.
 * Setting a field twice keeps its first position but takes the newer value.
 */
package com.ads;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The query of a cached-native ad request (NativeAdCache.loadNativeAds). */
public class AdRequest {
    /**
     * A LinkedHashMap, so writeTo emits keys in the order the setters were first called; a field
     * never set stays absent rather than taking a default.
     */
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void setAdId(String v) { fields.put("ad_id", v); }
    public void setPackageName(String v) { fields.put("package", v); }
    public void setShowMode(String v) { fields.put("show_mode", v); }
    public void setLastLoadTime(long v) { fields.put("last_load_time", v); }
    public void setAdCount(int v) { fields.put("ad_count", v); }
    public void setImageSize(String v) { fields.put("image_size", v); }
    public void setOffset(int v) { fields.put("offset", v); }
    public void setDeviceId(String v) { fields.put("device_id", v); }
    public void setAdvertisingId(String v) { fields.put("advertising_id", v); }
    public void setOperator(String v) { fields.put("operator", v); }
    public void setLanguage(String v) { fields.put("language", v); }
    public void setClientVersion(String v) { fields.put("client_version", v); }
    public void setSdkInt(int v) { fields.put("sdk_int", v); }
    public void setOsVersion(String v) { fields.put("os_version", v); }
    public void setBrand(String v) { fields.put("brand", v); }
    public void setModel(String v) { fields.put("model", v); }
    public void setSdkVersion(String v) { fields.put("sdk_version", v); }
    /**
     * Flags such as the SD card and system-app state go in as ints, not booleans, so the JSON
     * carries numbers for them.
     */
    public void setSdCardMounted(int v) { fields.put("sd_mounted", v); }
    public void setSystemApp(int v) { fields.put("system_app", v); }
    public void setDeviceIdState(int v) { fields.put("device_id_state", v); }

    /** Puts every field set so far into json (a null value leaves its key out). */
    public void writeTo(JSONObject json) throws JSONException {
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            // put replaces any value json already held under the same key, so these fields win
            // over ones written into it before.
            json.put(e.getKey(), e.getValue());
        }
    }
}
