/*
 * On ACTION_UP, makes the element layout three levels above the touched field the activity's
 * current selection. It records that element's kind, index and container (the element's
 * grandparent), applies section mode -6 and highlights the edit. Touching the element already
 * selected only calls noOp, unless the static SectionPagerAdapter.modified flag forces a full
 * reselection.
 */
package com.telvevik;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telvevik.adapters.SectionPagerAdapter;

class SeccionesTouchCampoAbueloListener implements View.OnTouchListener {

    final ActividadSecciones actividad;

    SeccionesTouchCampoAbueloListener(ActividadSecciones actividad) {
        super();
        this.actividad = actividad;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            LinearLayout layoutAdapter = (LinearLayout) v.getParent();
            LinearLayout layoutPrincipalAdapter = (LinearLayout) layoutAdapter
                    .getParent();
            LinearLayout nextLayoutSelected = (LinearLayout) layoutPrincipalAdapter
                    .getParent();

            boolean seleccionCambiada = (actividad.selectedLayout == null || actividad.selectedLayout != nextLayoutSelected || SectionPagerAdapter.modified);

            //Si está seleccionado un layout diferente o el layout actual fue modificado.
            if (seleccionCambiada) {
                // The flag is cleared first so the next touch on this same element takes the cheap
                // noOp path.
                SectionPagerAdapter.modified = false;

                actividad.selectedLayout = nextLayoutSelected;

                actividad.currentElementKind = actividad.getCurrentElementKind(actividad.selectedLayout);

                // The index lookup takes the kind computed just above, so these two steps must
                // stay in this order.
                actividad.elementIndex = actividad.getCurrentElementIndex(actividad.currentElementKind, actividad.selectedLayout);

                actividad.elementContainer = (LinearLayout) actividad.selectedLayout.getParent().getParent();
                actividad.applySectionMode(-6);

                EditText etActual = (EditText) v;
                etActual.setCursorVisible(true);

                actividad.noOp();
                actividad.highlightEditing();
            } else {
                actividad.noOp();
            }
        }
        // Returning false leaves the touch unconsumed, so the EditText still handles it itself.
        return false;
    }

}
