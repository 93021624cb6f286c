package compat.core;

/**
 * Base of IntCompat; nothing calls a member of it, so it declares none.
 */
public abstract class IntCompatBase {
}
