package app.util;

/**
 * Handed to a JsonCallback with each call.
 */
public interface JsonResultHandler {
}
