/*
 * Follows the same selection flow as the other section touch listeners, but the container stored
 * is the selected element layout itself and the mode applied is -2. On ACTION_UP, the touched
 * EditText's third ancestor becomes the selected element when it differs from the previous one or
 * when SectionPagerAdapter.modified is set. Otherwise only noOp runs.
 */
package com.telvevik;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telvevik.adapters.SectionPagerAdapter;

class SeccionesTouchCampoListener implements View.OnTouchListener {

    final ActividadSecciones actividad;

    SeccionesTouchCampoListener(ActividadSecciones actividad) {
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
                SectionPagerAdapter.modified = false;

                actividad.selectedLayout = nextLayoutSelected;

                actividad.currentElementKind = actividad.getCurrentElementKind(actividad.selectedLayout);

                actividad.elementIndex = actividad.getCurrentElementIndex(actividad.currentElementKind, actividad.selectedLayout);

                // Unlike its sibling listeners, this one does not climb above the selected layout;
                // the element is its own container.
                actividad.elementContainer = nextLayoutSelected;
                actividad.applySectionMode(-2);

                // The cast assumes this listener is set only on EditText views; any other view
                // type throws ClassCastException.
                EditText etCampoActual = (EditText) v;
                etCampoActual.setCursorVisible(true);

                actividad.noOp();
                actividad.highlightEditing();
            } else { //Si es el mismo al anterior
                actividad.noOp();
            }

        }
        return false;
    }

}
