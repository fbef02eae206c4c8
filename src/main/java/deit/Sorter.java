/*
 * Sorts a Vector of FeedItem in place, ascending by compareByDate. A median-of-three quicksort
 * partitions ranges of 17 or more elements, and insertion sort then finishes the nearly ordered
 * result.
 */
package deit;

import java.util.Vector;

public final class Sorter
{
    public static void sort(Vector v) {
        // quicksort leaves small ranges unsorted, insertion sort finishes them
        quickSort(v, 0, v.size() - 1);
        for(int i = 1; i < v.size(); i++) {
            FeedItem temp = (FeedItem)v.elementAt(i);
            int j;
            // Shifts larger elements right; the strict comparison keeps equal dates in their
            // current relative order.
            for (j = i; j > 0 && ((FeedItem)v.elementAt(j - 1)).compareByDate(temp) > 0; --j) {
                v.setElementAt(v.elementAt(j - 1), j);
            }
            v.setElementAt(temp, j);
        }
    }

    private static void swap(Vector v, int a, int b) {
        FeedItem temp = (FeedItem)v.elementAt(a);
        v.setElementAt(v.elementAt(b), a);
        v.setElementAt(temp, b);
    }

    private static void quickSort(Vector v, int left, int right) {
        // Ranges under 17 elements are left for the insertion pass; this also covers empty and
        // one-element vectors.
        if(right - left < 16) {
            return;
        }

        // pivot is the median of the first, middle and last element
        int mid = (right + left) / 2;
        int pivotIndex;
        int other;
        // The smaller of the two ends goes to pivotIndex and the larger to other; if mid is above
        // the smaller end, the lesser of mid and other becomes the pivot, otherwise the smaller
        // end stays, and either way the median is chosen.
        if(((FeedItem)v.elementAt(left)).compareByDate(v.elementAt(right)) < 0) {
            pivotIndex = left;
            other = right;
        } else {
            pivotIndex = right;
            other = left;
        }

        if(((FeedItem)v.elementAt(pivotIndex)).compareByDate(v.elementAt(mid)) < 0) {
            if(((FeedItem)v.elementAt(mid)).compareByDate(v.elementAt(other)) < 0) {
                pivotIndex = mid;
            } else {
                pivotIndex = other;
            }
        }
        // Parks the pivot at left, where the scans below compare against it.
        swap(v, left, pivotIndex);

        pivotIndex = left + 1;
        mid = right - 1;
        // pivotIndex scans up past elements below the pivot and mid scans down past those above
        // it; misplaced pairs are swapped until the scans meet, then the pivot is swapped into mid
        // and both sides are sorted recursively.
        do {
            while(((FeedItem)v.elementAt(left)).compareByDate(v.elementAt(pivotIndex)) < 0)
                pivotIndex++;
            while(((FeedItem)v.elementAt(left)).compareByDate(v.elementAt(mid)) > 0)
                mid--;
            if(pivotIndex < mid) {
                swap(v, pivotIndex, mid);
                pivotIndex++;
                mid--;
            } else {
                swap(v, left, mid);

                if((mid - left) < (right - pivotIndex)) {
                    quickSort(v, left, mid - 1);
                    quickSort(v, pivotIndex, right);
                } else {
                    quickSort(v, pivotIndex, right);
                    quickSort(v, left, mid - 1);
                }
                return;
            }
        } while(true);
    }
}
