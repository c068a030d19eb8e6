// Stand-in for the push notification service's SDK (not served here, and no network is used):
// keeps the opened handler and options the app sets, and lets a caller deliver an opened
// notification with its additional data to that handler.
package util;

import android.content.Context;

import org.json.JSONObject;

public class PushManager {

    public enum DisplayOption { Notification }

    public interface OpenedHandler {
        void onOpened(OpenResult result);
    }

    /** The builder of the last init() call; null before any. */
    private static Builder current;

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * Delivers an opened notification carrying additionalData to the handler set by the last
     * init(). Returns false when push is not initialised, disabled, or has no handler.
     */
    public static boolean deliverOpened(JSONObject additionalData) {
        Builder b = current;
        if (b == null || !b.enabled || b.openedHandler == null) {
            return false;
        }
        b.openedHandler.onOpened(new OpenResult(additionalData));
        return true;
    }

    public static class Builder {
        final Context context;
        OpenedHandler openedHandler;
        DisplayOption displayOption = DisplayOption.Notification;
        boolean enabled;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setOpenedHandler(OpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder setDisplayOption(DisplayOption option) {
            displayOption = option;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public void init() {
            current = this;
        }
    }
}
