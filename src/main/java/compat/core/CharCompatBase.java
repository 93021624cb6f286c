package compat.core;

/**
 * Base of CharCompat; nothing calls a member of it, so it declares none.
 */
public abstract class CharCompatBase {
}
