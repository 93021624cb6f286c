package compat.holder;

/**
 * Adds nothing; all behaviour comes from ValueHolderSetBase.
 */
public final class ValueHolderSet extends ValueHolderSetBase {

}
