/*
 * Final class adding no members; everything it has comes from IntCompatBase.
 */
package compat.core;

public final class IntCompat extends IntCompatBase {
}
