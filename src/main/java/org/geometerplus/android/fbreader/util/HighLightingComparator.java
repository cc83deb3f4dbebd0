/*
 * Orders text highlightings for sorting: with the start flag set, by ascending start position;
 * otherwise by descending end position.
 */
package org.geometerplus.android.fbreader.util;

import java.util.Comparator;

import org.geometerplus.zlibrary.text.view.ZLTextHighlighting;

public class HighLightingComparator  implements Comparator<ZLTextHighlighting> {

    boolean start;
    public HighLightingComparator(boolean isStart){
        this.start = isStart;
    }
    @Override
    public int compare(ZLTextHighlighting zlTextHighlighting, ZLTextHighlighting anotherObject) {
        if(start){
            return zlTextHighlighting.getStartPosition().compareTo(anotherObject.getStartPosition());
        }else{
            // The operands are swapped relative to the start branch, so a highlighting that ends
            // later sorts earlier.
            return anotherObject.getEndPosition().compareTo(zlTextHighlighting.getEndPosition());
        }
    }
}
