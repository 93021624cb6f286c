/*
 * Checks that CollectionArrays.toArray and toTypedArray copy an ordinary list. It also uses
 * collections whose size() disagrees with their iterator: the arrays must still hold exactly the
 * items the iterator yields, whether that is fewer or more than size() claims. A caller's array
 * that is large enough must be filled in place.
 */
package compat.ext.collect;

import org.junit.Test;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import water.reminder.tracker.AppBase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class CollectionArraysTest extends AppBase {

    /** A collection whose size() claims one count while its iterator yields the given items. */
    private static AbstractCollection<String> claiming(int size, String... items) {
        // size() returns the fixed claim, while the iterator is built from the items afresh on
        // every call, so the two can disagree in either direction.
        return new AbstractCollection<String>() {
            @Override public Iterator<String> iterator() {
                return Arrays.asList(items).iterator();
            }

            @Override public int size() {
                return size;
            }
        };
    }

    @Test
    public void copiesACollectionIntoAnArray() {
        List<String> list = List.of("a", "b");
        assertArrayEquals(new Object[]{"a", "b"}, CollectionArrays.toArray(list));
        String[] typed = CollectionArrays.toTypedArray(list, new String[0]);
        assertArrayEquals(new String[]{"a", "b"}, typed);
        // The runtime type follows the array passed in, so an empty String[] still yields a
        // String[] rather than an Object[].
        assertEquals(String[].class, typed.getClass());
    }

    @Test
    public void followsTheIteratorWhenSizeIsWrong() {
        assertArrayEquals(new Object[]{"a"}, CollectionArrays.toArray(claiming(3, "a")));
        String[] many = new String[20];
        Arrays.fill(many, "x");
        // Twenty items behind a claimed size of two force the copy to grow past the size hint.
        assertArrayEquals(many, CollectionArrays.toArray(claiming(2, many)));
        assertArrayEquals(new String[]{"a"}, CollectionArrays.toTypedArray(claiming(3, "a"), new String[0]));
        assertArrayEquals(many, CollectionArrays.toTypedArray(claiming(1, many), new String[0]));
        String[] reused = {"x", "x", "x", "x"};
        String[] result = CollectionArrays.toTypedArray(claiming(3, "a", "b"), reused);
        // Two items fit in the four slots, so the given array itself must come back, not a new
        // one.
        assertEquals(reused, result);
        // The slot right after the last item is set to null and the fourth slot keeps its old "x",
        // as the collections framework's toArray(T[]) contract asks.
        assertArrayEquals(new String[]{"a", "b", null, "x"}, result);
    }
}
