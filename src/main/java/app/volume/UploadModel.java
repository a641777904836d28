/*
 * Gathers one feedback submission into a single object. The device and app fields are final and
 * read once, when the object is built. The screen fills in the message and e-mail through the
 * setters and adds pictures with addFilePath. The uploader then reads everything back through the
 * getters.
 */
package app.volume;

import android.os.Build;

import com.blankj.utilcode.util.AppUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One feedback upload: the message and e-mail the user typed, the picked pictures and the device
 * fields that feedback.FeedbackUploader sends as multipart parts. The device fields are read from
 * the phone when the model is made. Sort, catalog, item and token are the ids the feedback server
 * files an upload under; the code names no values for them, so they are sent empty.
 */
public final class UploadModel {
    private final String title = AppUtils.getAppName();
    private String email;
    private String feedback;
    // The screen asks for no phone number, so the part is left out.
    private final String phone = null;
    private final String sortId = "";
    private final String token = "";
    private final String catalogId = "";
    private final String itemId = "";
    // Apps can't read the IMEI, so it stays empty.
    private final String imei = "";
    private final String brand = Build.BRAND;
    /**
     * Holds Build.DISPLAY, the build's display id string, under the name the uploader reads.
     */
    private final String xuiVersion = Build.DISPLAY;
    private final String versionNumber = AppUtils.getAppVersionName();
    /**
     * A BCP 47 tag such as en-US, taken from the default locale when the object is built. A later
     * locale change is not picked up.
     */
    private final String language = Locale.getDefault().toLanguageTag();
    private final String model = Build.MODEL;

    /** Part name to file path; the uploader sends each file as one "photo" part. */
    private final Map<String, String> photoPaths = new LinkedHashMap<>();

    public void setContent(String content) {
        this.feedback = content;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /** Keyed by its place and file name; a path already added is not added twice. */
    public void addFilePath(String path) {
        // containsValue compares whole path strings, so the same file given twice is skipped. A
        // null path is ignored.
        if (path != null && !photoPaths.containsValue(path)) {
            // The key takes the map's size at the time of adding. For example, a third distinct
            // path /sdcard/a.jpg gets the key photo2_a.jpg. LinkedHashMap keeps the parts in the
            // order they were added.
            photoPaths.put("photo" + photoPaths.size() + "_" + new File(path).getName(), path);
        }
    }

    public Map<String, String> getPhotoPaths() {
        // Returns the field itself, so changes a caller makes to this map change what is uploaded.
        return photoPaths;
    }

    public String getTitle() {
        return title;
    }

    public String getEmail() {
        return email;
    }

    public String getFeedback() {
        return feedback;
    }

    /**
     * Always null, since phone is never assigned.
     */
    public String getPhone() {
        return phone;
    }

    public String getSortId() {
        return sortId;
    }

    public String getToken() {
        return token;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getImei() {
        return imei;
    }

    public String getBrand() {
        return brand;
    }

    public String getXuiVersion() {
        return xuiVersion;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public String getLanguage() {
        return language;
    }

    public String getModel() {
        return model;
    }
}
