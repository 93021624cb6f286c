package compat.holder;

/**
 * Base of ValueHolderSet; nothing calls a member of it, so it declares none.
 */
public abstract class ValueHolderSetBase {
}
