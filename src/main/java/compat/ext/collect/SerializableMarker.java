/*
 * Interface with no members of its own; its only effect is to make implementers Serializable.
 */
package compat.ext.collect;

import java.io.Serializable;

public interface SerializableMarker extends Serializable {
}
