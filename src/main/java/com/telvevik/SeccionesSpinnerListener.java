/*
 * Reacts to a choice in a section spinner by refilling its sibling spinner. Position 0 hides the
 * sibling and any other position shows it. The activity then supplies a new adapter and a
 * preselected position, both built from the chosen position and the section's numeric category.
 * The listener keeps no state of its own, so every lookup goes through the view tree around the
 * spinner.
 */
package com.telvevik;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

class SeccionesSpinnerListener implements AdapterView.OnItemSelectedListener {

    final ActividadSecciones actividad;

    SeccionesSpinnerListener(ActividadSecciones actividad) {
        super();
        this.actividad = actividad;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        Spinner spinnerParent = (Spinner) parent;

        LinearLayout linearLayoutPSpinnerAdapter = (LinearLayout) spinnerParent
                .getParent();
        // The sibling to refill is child 0 of the selected spinner's own parent layout.
        Spinner campoCategoria = (Spinner) linearLayoutPSpinnerAdapter
                .getChildAt(0);

        if (position == 0) {
            campoCategoria.setVisibility(View.GONE);
        } else {
            campoCategoria.setVisibility(View.VISIBLE);
        }

        LinearLayout linearLayoutLayoutPadrePrincipalAdapter = (LinearLayout) linearLayoutPSpinnerAdapter
                .getParent();
        LinearLayout layoutTitulo = (LinearLayout) linearLayoutLayoutPadrePrincipalAdapter.getChildAt(0);
        // The category is read from the tag on child 0 of the grandparent layout; a tag that is
        // not an integer string makes parseInt throw.
        int categoria = Integer.parseInt(layoutTitulo.getTag().toString());

        SpinnerAdapter spinnerNuevoAdapter = actividad.getSpinner(spinnerParent, position, categoria);
        campoCategoria.setAdapter(spinnerNuevoAdapter);
        campoCategoria.setSelection(0);
        String textoPreSeleccionado = "";
        if (campoCategoria.getTag() != null){
            textoPreSeleccionado = campoCategoria.getTag().toString();
        }
        // The sibling's own tag text, or an empty string when it has no tag, is what the activity
        // matches to pick the preselected position.
        int positionPreSeleccionada = actividad.getPositionPreSeleccion(textoPreSeleccionado, position, categoria);
        campoCategoria.setSelection(positionPreSeleccionada);

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

}
