// Stand-in for LoopView's OnItemSelectedListener (not served by any registry): told the index a
// scroll or tap settled on.
package com.weigan.loopview;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
