/*
 * Final class with no members.
 */
package compat.ext.collect;

public final class Placeholder {
}
