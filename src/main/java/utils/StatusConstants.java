package utils;

import java.util.ArrayList;

import models.SavedStatusItem;
import models.StatusFileItem;
import models.StatusItem;

/**
 * Names, messages and the shared lists of the status saver screens.
 */
public class StatusConstants {
    // Status videos (videos page), status images (images page) and saved files (saved page)
    public static ArrayList<StatusItem> statusList = new ArrayList<>();
    public static ArrayList<SavedStatusItem> statuses = new ArrayList<>();
    public static ArrayList<StatusFileItem> savedList = new ArrayList<>();

    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_FROM_SAVED = "from_saved";
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_NAME = "name";
    public static final String SAVED_TAB_KEY = "saved_tab";

    // Saved files go to DCIM + SAVED_FOLDER, named with a tag that the saved page looks for
    public static final String SAVED_FOLDER = "/StatusSaver/";
    public static final String VIDEO_TAG = "status_video_";
    public static final String IMAGE_TAG = "status_image_";
    public static final String VIDEO_EXT = ".mp4";
    public static final String VIDEO_EXT_ALT = ".3gp";
    public static final String IMAGE_EXT = ".jpg";
    public static final String IMAGE_EXT_ALT = ".png";
    public static final String IMAGE_EXT_EXTRA = ".jpeg";
    public static final String DIR_STATUSES = "statuses";
    public static final String DIR_SAVED = "saved";

    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
    public static final String SHARE_MIME_TYPE = "image/*";
    public static final String SHARE_TYPE = "video/*";
    public static final String SHARE_TEXT = "Shared from my status";
    public static final String SHARE_TITLE = "Share via";
    public static final String APP_NOT_INSTALLED_MESSAGE = "WhatsApp is not installed";
    public static final String MSG_SAVED = "Status saved";
}
