package com.telvevik;

import android.view.KeyEvent;
import android.view.View;

class PasswordKeyListener implements View.OnKeyListener {

    final ActividadAcceder actividad;

    PasswordKeyListener(ActividadAcceder actividad) {
        super();
        this.actividad = actividad;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // If the event is a key-down event on the "enter" button
        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                (keyCode == KeyEvent.KEYCODE_ENTER)) {
            // Perform action on key press
            if (actividad.comprobarClave(null) == true){

            }
            return true;
        }
        return false;
    }
}
