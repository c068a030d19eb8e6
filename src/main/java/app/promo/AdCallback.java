/*
 * Callbacks for a promo request: received JSON data, a loaded URL, a failure message, and opened
 * and closed events.
 */
package app.promo;

import org.json.JSONObject;

public interface AdCallback {

    public void onDataReceived(JSONObject promoData);

    public void onLoaded(String url);

    public void onFailed(String error);

    public void onOpened();

    public void onClosed();
}
