/*
 * Three serializable boxes with a mutable public value field, one each for an object, an int and a
 * float.
 */
package compat.ext.collect;

import java.io.Serializable;

public final class ValueHolders {

	public static final class ObjectHolder<T extends Object> implements Serializable {
		public T value;

		@Override
		public final String toString() {
			// Uses String.valueOf, so a null value prints as "null" instead of throwing.
			return String.valueOf(value);
		}
	}

	public static final class IntHolder implements Serializable {
		public int value;

		@Override
		public final String toString() {
			return String.valueOf(value);
		}
	}

	public static final class FloatHolder implements Serializable {
		public float value;

		@Override
		public final String toString() {
			return String.valueOf(value);
		}
	}
}
