/*
 * Resets the page's shared editing selection when the user lifts a finger on an EditText. The
 * touched page layout becomes the owner's pageView, the static editing fields of
 * SectionPagerAdapter are set to their cleared values (-1 type, index 0, no layouts), and the
 * cursor and highlight are refreshed.
 */
package com.telvevik.adapters;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

class ClearSelectionTouchListener implements View.OnTouchListener {
    private final LinearLayout layout;
    final SectionPagerAdapter owner;

    ClearSelectionTouchListener(SectionPagerAdapter owner, LinearLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP) {
            this.owner.pageView = this.layout;
            SectionPagerAdapter.editingLayout = null;
            SectionPagerAdapter.editingType = -1;
            SectionPagerAdapter.elementIndex = 0;
            SectionPagerAdapter.selectedLayout = null;
            this.owner.showSubmenu(-1);
            SectionPagerAdapter.modified = true;
            ((EditText)view).setCursorVisible(true);
            this.owner.highlightEditingItem();
        }

        // Returning false leaves the event unconsumed, so the EditText still runs its own touch
        // handling after this one.
        return false;
    }
}
