// Stand-in for the push notification service's SDK (see PushManager): an opened notification,
// read by the app as result.notification.payload.additionalData.
package util;

import org.json.JSONObject;

public class OpenResult {

    public final Notification notification;

    public OpenResult(JSONObject additionalData) {
        notification = new Notification(new Payload(additionalData));
    }

    public static class Notification {
        public final Payload payload;

        Notification(Payload payload) {
            this.payload = payload;
        }
    }

    public static class Payload {
        /** The data sent with the notification; null when it carried none. */
        public final JSONObject additionalData;

        Payload(JSONObject additionalData) {
            this.additionalData = additionalData;
        }
    }
}
