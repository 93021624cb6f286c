/*
 * Copies a collection into an array by walking its iterator instead of trusting size(). The loop
 * fills up to the reported size. If the iterator runs out early, the result is trimmed. If it
 * still has elements, growArray keeps appending and enlarges the array as needed. This keeps the
 * copy correct when the collection's size and its iteration disagree.
 */
package compat.ext.collect;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * <p>
 * Array helpers for copying collections into arrays.
 * 
 */
public final class CollectionArrays {

	/**
	 * Shared zero-length result, so empty collections cost no allocation.
	 */
	private static final Object[] EMPTY_ARRAY = new Object[0];

	public static Object[] toArray(Collection<?> collection) {
		int size = collection.size();

		// An empty collection returns the shared array without asking for an iterator.
		if (size == 0)
			return EMPTY_ARRAY;

		Object[] result = new Object[size];
		Iterator<?> it = collection.iterator();

		for (int i = 0; i < size; i++) {
			if (!it.hasNext())
				return Arrays.copyOf(result, i);
			result[i] = it.next();
		}

		// Elements beyond the reported size are appended by growArray; otherwise the exactly
		// filled array is returned.
		return it.hasNext() ? growArray(result, it) : result;
	}

	@SuppressWarnings("unchecked")
	public static <T, E> T[] toTypedArray(Collection<E> collection, T[] a) {
		int size = collection.size();

		// The caller's array is reused when it can hold size elements; otherwise a new array of
		// the same component type and length size is made.
		T[] r = a.length >= size ? a : (T[]) Array.newInstance(a.getClass().getComponentType(), size);
		Iterator<E> it = collection.iterator();

		for (int i = 0; i < r.length; i++) {
			if (!it.hasNext()) {
				// When writing into the caller's own array, the slot after the last element is set
				// to null and the array keeps its length. Example: a has length 5 and the
				// collection holds 3 elements, so a[3] becomes null.
				if (a == r) {
					r[i] = null;
					return r;
				}
				// A freshly made array is trimmed to the i elements actually seen.
				return Arrays.copyOf(r, i);
			}
			r[i] = (T) it.next();
		}

		return it.hasNext() ? growArray(r, it) : r;
	}

	/*
	 * Copies the remaining elements, growing the array when it is full.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T[] growArray(T[] a, Iterator<?> it) {
		int i = a.length;
		while (it.hasNext()) {
			int capacity = a.length;
			if (i == capacity) {
				// Growth is (capacity/2 + 1) * 3. Example: capacity 10 gives 6 * 3 = 18, and
				// capacity 0 gives 3. An int overflow shows up as newCapacity <= capacity and is
				// capped at Integer.MAX_VALUE.
				int half = capacity / 2 + 1;
				int newCapacity = half * 3;
				if (newCapacity <= capacity) {
					if (capacity == Integer.MAX_VALUE)
						throw new OutOfMemoryError("Required array size too large");
					newCapacity = Integer.MAX_VALUE;
				}

				a = Arrays.copyOf(a, newCapacity);
			}

			Object next = it.next();
			a[i++] = (T) next;
		}
		// trim if overallocated
		return (i == a.length) ? a : Arrays.copyOf(a, i);
	}
}
