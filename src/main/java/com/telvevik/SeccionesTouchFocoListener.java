/*
 * Handles selection for views that are not cast to EditText. On ACTION_UP it selects the element
 * three layouts above, stores its kind, index and grandparent container, applies mode -6 and
 * highlights it. This matches the grandparent-field listener, except that it never touches a
 * cursor.
 */
package com.telvevik;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.telvevik.adapters.SectionPagerAdapter;

class SeccionesTouchFocoListener implements View.OnTouchListener {

    final ActividadSecciones actividad;

    SeccionesTouchFocoListener(ActividadSecciones actividad) {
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

            // True when no element is selected, a different one is touched, or
            // SectionPagerAdapter.modified is set.
            boolean seleccionCambiada = (actividad.selectedLayout == null || actividad.selectedLayout != nextLayoutSelected || SectionPagerAdapter.modified);

            //Si está seleccionado un layout diferente o el layout actual fue modificado.
            if (seleccionCambiada) {
                SectionPagerAdapter.modified = false;

                actividad.selectedLayout = nextLayoutSelected;

                actividad.currentElementKind = actividad.getCurrentElementKind(actividad.selectedLayout);

                actividad.elementIndex = actividad.getCurrentElementIndex(actividad.currentElementKind, actividad.selectedLayout);

                actividad.elementContainer = (LinearLayout) actividad.selectedLayout.getParent().getParent();
                actividad.applySectionMode(-6);

                actividad.noOp();

                actividad.highlightEditing();

            }
        }
        // Returns false so the touch is not consumed. Touching the element already selected, with
        // modified false, does nothing here, not even noOp.
        return false;
    }

}
