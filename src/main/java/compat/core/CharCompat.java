/*
 * Final class adding no members; everything it has comes from CharCompatBase.
 */
package compat.core;

public final class CharCompat extends CharCompatBase {
}
