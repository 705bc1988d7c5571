// Stand-in for the arc progress bar library (com.shinelw.colorarcprogressbar, not served by the
// registry): the tap on the tier text below the arc.
package com.shinelw.colorarcprogressbar;

public interface OnArcItemClickListener {
    void onClickTireText();
}
