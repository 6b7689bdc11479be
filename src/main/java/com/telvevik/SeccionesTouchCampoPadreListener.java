/*
 * Selects the element that owns a touched EditText on ACTION_UP and puts the section in mode -3,
 * with the element's grandparent as container. The flow matches the field and grandparent-field
 * listeners; only the mode value differs from the latter.
 */
package com.telvevik;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telvevik.adapters.SectionPagerAdapter;

class SeccionesTouchCampoPadreListener implements View.OnTouchListener {

    final ActividadSecciones actividad;

    SeccionesTouchCampoPadreListener(ActividadSecciones actividad) {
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

            // Example: touching a second field of the element already selected, with modified
            // false, gives false, so only noOp runs.
            boolean seleccionCambiada = (actividad.selectedLayout == null || actividad.selectedLayout != nextLayoutSelected || SectionPagerAdapter.modified);

            //Si está seleccionado un layout diferente o el layout actual fue modificado.
            if (seleccionCambiada) {
                // Cleared before anything else so the flag triggers at most one forced
                // reselection.
                SectionPagerAdapter.modified = false;

                actividad.selectedLayout = nextLayoutSelected;

                actividad.currentElementKind = actividad.getCurrentElementKind(actividad.selectedLayout);

                actividad.elementIndex = actividad.getCurrentElementIndex(actividad.currentElementKind, actividad.selectedLayout);

                actividad.elementContainer = (LinearLayout) actividad.selectedLayout.getParent().getParent();
                actividad.applySectionMode(-3);

                // The cursor is shown only on a real selection change; the cast requires v to be
                // an EditText.
                EditText etActual = (EditText) v;
                etActual.setCursorVisible(true);

                actividad.noOp();
                actividad.highlightEditing();
            } else {
                actividad.noOp();
            }
        }
        return false;
    }
}
