/*
 * Two global mutable switches, both false until assigned.
 */
package water.reminder.tracker.config;

public final class Flags {
    public static boolean enabled = false;
    public static boolean ready = false;
}
