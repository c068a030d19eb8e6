/*
 * Holds named integer constants for layouts in a non-instantiated holder class. Each is a public
 * static final int with a literal value, so the compiler copies the number into every class that
 * reads it. Changing a value therefore only reaches callers once they are recompiled too.
 */
package app.util;

public final class LayoutIds {

    /**
     * These two values are consecutive, so the names map one to one onto adjacent numbers.
     */
    public static final int browser_actions_context_menu_page = 2131558460;
    public static final int browser_actions_context_menu_row = 2131558461;
    /**
     * From here to the end, values rise by one in declaration order without gaps.
     */
    public static final int notification_action = 2131558580;
    public static final int notification_action_tombstone = 2131558581;
    public static final int notification_media_action = 2131558582;
    public static final int notification_media_cancel_action = 2131558583;
    public static final int notification_template_big_media = 2131558584;
    public static final int notification_template_big_media_custom = 2131558585;
    public static final int notification_template_big_media_narrow = 2131558586;
    public static final int notification_template_big_media_narrow_custom = 2131558587;
    public static final int notification_template_custom_big = 2131558588;
    public static final int notification_template_icon_group = 2131558589;
    public static final int notification_template_lines_media = 2131558590;
    public static final int notification_template_media = 2131558591;
    public static final int notification_template_media_custom = 2131558592;
    public static final int notification_template_part_chronometer = 2131558593;
    public static final int notification_template_part_time = 2131558594;
    public static final int onesignal_bgimage_notif_layout = 2131558595;
}
