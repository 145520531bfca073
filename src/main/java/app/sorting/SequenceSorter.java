/*
 * Interface for a sorter that compares SortItem values, swaps PlainText entries at an index, and
 * reports two characters and a size.
 */
package app.sorting;

import app.markdown.PlainText;
import app.sequence.SortItem;

public interface SequenceSorter {

    int compareItems(SortItem item1, SortItem item2);

    void swapItems(PlainText text1, PlainText text2, int i);

    char firstChar();

    char secondChar();

    int size();

}
