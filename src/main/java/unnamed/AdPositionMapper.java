package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mopub.common.logging.MoPubLog;
import com.mopub.nativeads.NativeAd;

/**
 * This class maintains a mapping between the native ad positioning data structure and the positions
 * of the items provided by the native ad data structure.
 */
public final class AdPositionMapper {
    /**
     * Maximum number of ad placements supported.
     */
    private static final int MAX_PLACEMENTS = 200;

    /**
     * This value is returned when a match cannot be found.
     */
    public static final int NOT_FOUND = -1;

    /**
     * This holds the positions used to instantiate the instance.
     */
    @NonNull
    private final int[] originalPositions = new int[MAX_PLACEMENTS];

    /**
     * This contains the positions from the adapter's perspective (positions with ads inserted).
     */
    @NonNull
    private final int[] adjustedPositions = new int[MAX_PLACEMENTS];

    /**
     * The total number of position mappings.
     */
    private int positionCount = 0;

    /**
     * For a given ad, this value contains it's index in the NativeAdData.
     */
    @NonNull
    private final int[] adOriginalPositions = new int[MAX_PLACEMENTS];

    /**
     * For a given ad, this value contains it's index in adapter's perspective (i.e. the items that
     * include ads).
     */
    @NonNull
    public final int[] adPositions = new int[MAX_PLACEMENTS];

    /**
     * Native ads for each placeholder.
     */
    @NonNull
    private final NativeAd[] ads = new NativeAd[MAX_PLACEMENTS];

    /**
     * The number of ads that have been inserted.
     */
    public int adCount = 0;

    /**
     * Instantiates a AdPositionMapper instance. The length of originalPositions
     * will dictate the set of unique positions that can be used.
     *
     * @param positions The positions that are available to be filled with ads (index within NativeAdData)
     */
    public AdPositionMapper(@NonNull final int[] positions) {
        // Positions past MAX_PLACEMENTS are dropped without notice. Every lookup below is a binary
        // search, so the input must be sorted ascending. Both arrays start out equal because no
        // ads have been inserted yet.
        positionCount = Math.min(positions.length, MAX_PLACEMENTS);
        System.arraycopy(positions, 0, adjustedPositions, 0, positionCount);
        // Keep for original position in NativeAdData
        System.arraycopy(positions, 0, originalPositions, 0, positionCount);
    }

    /**
     * @param position The index from the adapter's perspective
     *
     * @return true if there is a viable mapping to this position within the NativeAdData structure;
     * false otherwise
     */
    public final boolean hasPosition(int position) {
        // binarySearch gives a non-negative index only for an exact match among the first
        // positionCount entries.
        return binarySearch(adjustedPositions, positionCount, position) >= 0;
    }

    /**
     * Given a position from the adapter's perspective (with ads inserted), get its original
     * position by searching through the adjusted positions.
     * @param adjustedPosition Position from the adapter's perspective.
     * @return Original position, NOT_FOUND if not found.
     */
    public final int getOriginalPosition(final int adjustedPosition) {
        // binarySearch gives a non-negative index only for an exact match among the viable
        // slots. NOT_FOUND is returned when there is no match.
        int i = binarySearch(adjustedPositions, positionCount, adjustedPosition);
        return i < 0 ? NOT_FOUND : originalPositions[i];
    }

    /**
     * Inserts an ad at the specified position, effectively removing it from the list of viable
     * indices. The operating assumption is that all indices >= position get incremented by 1.
     *
     * @param position The adjusted index to insert the ad (i.e. index after any additional ads have
     *                 been inserted).
     * @param ad The NativeAd that will be displayed at the specified position.
     */
    public final void insertAd(final int position, final NativeAd ad) {
        int i = firstIndexOf(adjustedPositions, positionCount, position);

        // firstIndexOf gives an insertion point when the value is absent, so the value itself must
        // be checked. Only a position that is still a viable slot can take an ad.
        if (i == positionCount || adjustedPositions[i] != position) {
            MoPubLog.log(MoPubLog.SdkLogEvent.CUSTOM, "Attempted to insert an ad at an invalid position");
            return;
        }

        // Make room for the new ad mapping entries
        int originalPosition = originalPositions[i];
        // The new ad goes after any ads that share its original position. This keeps
        // adOriginalPositions sorted and keeps ads that share a slot in insertion order.
        int adIndex = lastIndexOf(adOriginalPositions, adCount, originalPosition);
        if (adIndex < adCount) {
            int numberToMove = adCount - adIndex;
            // The three ad arrays are parallel and must shift together, so that one index names
            // the same ad in each.
            System.arraycopy(adOriginalPositions, adIndex, adOriginalPositions, adIndex + 1, numberToMove);
            System.arraycopy(adPositions, adIndex, adPositions, adIndex + 1, numberToMove);
            System.arraycopy(ads, adIndex, ads, adIndex + 1, numberToMove);
        }

        // Add the new ad mapping entries
        adOriginalPositions[adIndex] = originalPosition;
        // The ad takes over slot i, so that slot is then removed from both viable-position arrays,
        // which stay aligned.
        adPositions[adIndex] = position;
        ads[adIndex] = ad;
        adCount++;

        // Remove the original position
        int numberToMove = positionCount - i - 1;
        System.arraycopy(adjustedPositions, i + 1, adjustedPositions, i, numberToMove);
        System.arraycopy(originalPositions, i + 1, originalPositions, i, numberToMove);
        positionCount--;

        // Increment the subsequent positions
        for (int j = i; j < positionCount; j++) {
            // The new ad pushes every later adapter position down by one. For example, viable
            // slots {3, 7} with an ad inserted at 3 leave {8}.
            adjustedPositions[j]++;
        }
        // Only ads after the new one shift. Earlier ads and the new ad keep their positions.
        for (int j = adIndex + 1; j < adCount; j++) {
            adPositions[j]++;
        }
    }

    /**
     * @param adjustedPosition The position from the adapter's perspective
     * @return A NativeAd associated with this position, if one exists; null otherwise
     */
    @Nullable
    public final NativeAd getAd(final int adjustedPosition) {
        // adPositions is kept sorted, so an exact match identifies the ad at that position.
        int index = binarySearch(adPositions, adCount, adjustedPosition);
        return index < 0 ? null : ads[index];
    }

    /**
     * Converts a position from the adapter's perspective (with ads inserted) to its index within
     * the NativeAdData.
     *
     * @param adjustedPosition Position from the adapter's perspective
     * @return The index of this position within NativeAdData, NOT_FOUND if an ad is mapped there
     */
    public final int toOriginalPosition(final int adjustedPosition) {
        // If there is a mapping, this will return an ad's position
        int index = binarySearch(adPositions, adCount, adjustedPosition);

        // An ad occupies this adapter position, so it has no NativeAdData index.
        if (index >= 0) {
            return NOT_FOUND;
        }

        // The insertion point is the number of ads placed before this position
        return adjustedPosition - ~index;
    }

    /**
     * Converts a position in the NativeAdData to a position from the adapter's perspective.
     * @param originalPosition Index of position in NativeAdData.
     * @return Position from adapter's perspective.
     */
    public final int toAdjustedPosition(final int originalPosition) {
        // The last index of this position in adOriginalPositions tells us how many ads
        // were inserted before this position shifting it in position.
        return originalPosition + lastIndexOf(adOriginalPositions, adCount, originalPosition);
    }

    /**
     * Returns the lowest position greater than or equal to the specified position (an insertion
     * point) that does not already have a mapping. Use this to get the position where a new mapping
     * should be inserted such that it doesn't clobber any pre-existing mappings.
     *
     * @param adjustedPosition A position in NativeAdData
     *
     * @return An insertion point greater than or equal to the specified position.
     */
    public final int getPositionAfter(final int adjustedPosition) {
        // Nothing can precede position 0, so it is always its own insertion point.
        if (adjustedPosition == 0) {
            return 0;
        }
        // The previous data item is mapped into adapter space, so the result lands after any ads
        // placed there. With one ad at original position 2, an input of 3 gives
        // toAdjustedPosition(2) = 2 + 1 = 3, and 4 is returned.
        int mappedPosition = toAdjustedPosition(adjustedPosition - 1);
        return mappedPosition + 1;
    }

    /**
     * Given a start and end position, remove any ad placeholders present within the
     * range [start, end) and decrement applicable indices.
     *
     * @param start The first position from the adapter's perspective.
     * @param end The last position (exclusive bound) from the adapter's perspective.
     * @return The number of ad entries removed.
     */
    public final int removeAds(final int start, final int end) {
        // Sized for the case where every ad falls inside the range.
        int[] removedPositionOriginalPositions = new int[adCount];
        int[] removedPositionAdPositions = new int[adCount];
        int removedCount = 0;

        // Here we're using a compacting algorithm to remove ad mappings
        for (int i = 0; i < adCount; i++) {
            final int adOriginalPosition = adOriginalPositions[i];
            final int adPosition = adPositions[i];
            // The range is half-open: start is included and end is excluded.
            if (start <= adPosition && adPosition < end) {
                removedPositionOriginalPositions[removedCount] = adOriginalPosition;
                // Each ad removed earlier no longer takes up a position, so this slot moves down
                // by that count. Removing ads at 4 and 5 restores both as viable slot 4.
                removedPositionAdPositions[removedCount] = adPosition - removedCount;
                NativeAd toRemove = ads[i];
                // Each removed ad is destroyed before its reference is cleared.
                toRemove.destroy();
                ads[i] = null;
                removedCount++;
            } else if (removedCount > 0) {
                // Surviving entries slide left over the removed ones in the same pass, and their
                // order is kept.
                adOriginalPositions[i - removedCount] = adOriginalPosition;
                adPositions[i - removedCount] = adPosition - removedCount;
                ads[i - removedCount] = ads[i];
            }
        }

        // Didn't remove anything (there was no intersection with any ad placeholders)
        if (removedCount == 0) {
            return 0;
        }

        // Now make room and insert the removed positions back into the positions array.
        final int offset = firstIndexOf(adjustedPositions, positionCount, removedPositionAdPositions[0]);

        // First make room starting from the end
        for (int i = positionCount - 1; i >= offset; i--) {
            // The restored slots are sorted and contiguous, so they go in as one block starting at
            // the insertion point of the first. Copying from the end keeps entries from being
            // overwritten before they are moved. Later slots shift down by removedCount because
            // those ads no longer precede them.
            originalPositions[i + removedCount] = originalPositions[i];
            adjustedPositions[i + removedCount] = adjustedPositions[i] - removedCount;
        }

        for (int i = 0; i < removedCount; i++) {
            originalPositions[offset + i] = removedPositionOriginalPositions[i];
            adjustedPositions[offset + i] = removedPositionAdPositions[i];
        }
        // Both counts change only after the loops, which must run with the old bounds.
        positionCount += removedCount;

        // Now we've restored the removed mappings, clean up and we're good to go
        adCount -= removedCount;
        return removedCount;
    }

    /**
     * Increments all positions mapped at or above the specified position.
     * @param originalPosition Mapped index of position in NativeAdData.
     */
    public final void incrementPositions(final int originalPosition) {
        // We're incrementing the position in NativeAdData, so we use originalPositions
        for (int i = firstIndexOf(originalPositions, positionCount, originalPosition); i < positionCount; i++) {
            // firstIndexOf includes entries equal to originalPosition, so an item inserted there
            // also pushes that slot.
            originalPositions[i]++;
            adjustedPositions[i]++;
        }

        // Ads shift in step with the slots, so adapter positions stay consistent.
        for (int i = firstIndexOf(adOriginalPositions, adCount, originalPosition); i < adCount; i++) {
            adOriginalPositions[i]++;
            adPositions[i]++;
        }
    }

    /**
     * Decrements all positions mapped above the specified position.
     * @param originalPosition Mapped index of position in NativeAdData.
     */
    public final void decrementPositions(final int originalPosition) {
        // We're decrementing the position in NativeAdData, so we use originalPositions
        for (int i = lastIndexOf(originalPositions, positionCount, originalPosition); i < positionCount; i++) {
            // lastIndexOf skips entries equal to originalPosition, so only those strictly above it
            // move.
            originalPositions[i]--;
            adjustedPositions[i]--;
        }

        for (int i = lastIndexOf(adOriginalPositions, adCount, originalPosition); i < adCount; i++) {
            adOriginalPositions[i]--;
            adPositions[i]--;
        }
    }

    /**
     * Finds the first index of the specified element in the array. If an exact match can't
     * be found, an insertion point for the value is returned.
     * @param arr The sorted array.
     * @param length Number of elements in the array. This should be less than arr.length.
     * @param searchValue The value to find in arr.
     * @return If a match exists, the first index that this is located; otherwise, the
     * insertion point if there isn't an exact match.
     */
    private static int firstIndexOf(final int[] arr, final int length, final int searchValue) {
        // With duplicates, binarySearch may land on any of them, so the walk back finds the first.
        int i = binarySearch(arr, length, searchValue);
        if (i < 0) {
            // ~i gives us the insertion point
            return ~i;
        } else {
            // Back up until we reach the first occurrence
            final int element = arr[i];
            // The i >= 0 check stops the walk at the start of the array.
            while (i >= 0 && arr[i] == element) {
                i--;
            }
            return i + 1;
        }
    }

    /**
     * Finds the last index of the specified element in the sorted array. If an exact match can't
     * be found, an insertion point for the value is returned.
     * @param arr The sorted array.
     * @param length Number of elements in the array. This should be less than arr.length.
     * @param searchValue The value to find in arr.
     * @return If a match exists, the index after the last occurrence of this value; otherwise,
     * the insertion point.
     */
    private static int lastIndexOf(final int[] arr, final int length, final int searchValue) {
        int i = binarySearch(arr, length, searchValue);
        if (i < 0) {
            // ~i gives us the insertion point
            return ~i;
        } else {
            // Continue forward from the found occurrence
            final int element = arr[i];
            // The i < length check stops before entries past the logical length.
            while (i < length && arr[i] == element) {
                i++;
            }
            return i;
        }
    }

    /**
     * Binary search over the first size elements of a sorted array.
     * @param a The sorted array.
     * @param size Number of elements in the array. This should be less than a.length.
     * @param value The value to find in a.
     * @return If a match exists, the index of a matching element; otherwise the bitwise
     * complement of the insertion point.
     */
    public static int binarySearch(final int[] a, final int size, final int value) {
        int lo = 0;
        int hi = size - 1;

        while (lo <= hi) {
            // The unsigned shift keeps the midpoint non-negative even if lo + hi overflows int.
            final int mid = (lo + hi) >>> 1;
            final int midVal = a[mid];

            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal <= value) {
                // midVal < value has already been ruled out, so this branch is an exact match.
                return mid;
            } else {
                hi = mid - 1;
            }
        }

        // ~lo is negative for every insertion point, including 0, so callers can tell a miss from
        // a match by sign. For example, lo = 2 gives -3.
        return ~lo;
    }
}
