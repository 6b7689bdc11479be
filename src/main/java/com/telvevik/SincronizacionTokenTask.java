/*
 * Obtains a Google OAuth token for Drive's appdata scope in the background and, if it gets one,
 * starts the online backup or restore task on the same activity. The account name comes in as the
 * first execute argument. When the user must grant access, the task cancels itself and launches
 * the consent screen for a result. In that case onPostExecute does not run and no Drive task
 * starts.
 */
package com.telvevik;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

public class SincronizacionTokenTask extends AsyncTask<String , Void, String> {

    final ActividadSincronizacionEnLinea actividadEnLinea;
    Context contexto;

    public SincronizacionTokenTask(ActividadSincronizacionEnLinea actividadEnLinea) {
        super();
        this.actividadEnLinea = actividadEnLinea;
    }

    protected String obtenerToken(String... params) {
        String resultado = null;
        String token = null;

        try {
            token = GoogleAuthUtil.getToken(contexto, params[0], "oauth2:https://www.googleapis.com/auth/drive.appdata ");
            // Getting, invalidating and then getting the token again replaces any cached, possibly
            // expired token with a fresh one.
            GoogleAuthUtil.invalidateToken(contexto, token);

            token = GoogleAuthUtil.getToken(contexto, params[0], "oauth2:https://www.googleapis.com/auth/drive.appdata ");
        } catch (IOException e) {
            Log.e("Yo", "Error getting auth token");
        } catch (UserRecoverableAuthException e) {
            // This handler sits before the GoogleAuthException one because it catches a subclass
            // of it, so the consent path is taken; 88 is the request code the activity gets back.
            Log.e("Yo", "User recoverable error.");
            cancel(true);
            actividadEnLinea.startActivityForResult(e.getIntent(), 88);
        } catch (GoogleAuthException e) {
            Log.e("Yo", "Error getting auth token", e);
        }

        resultado = token;

        return resultado;
    }

    protected void iniciarTareaDrive(String token){
        // A null token, as after an IOException on the first call, starts nothing.
        if (token != null){
            // esRespaldo selects a backup or a restore task; each run creates a new instance.
            // The task state is stored only now that a task really starts: 4 for a backup, 7 for
            // a restore.
            if (actividadEnLinea.esRespaldo == true){
                //Backup
                actividadEnLinea.guardarEstadoTarea(4);
                actividadEnLinea.tareaRespaldo = new OnlineBackupTask(actividadEnLinea);
                actividadEnLinea.tareaRespaldo.execute();
            }else{
                //Restoration
                actividadEnLinea.guardarEstadoTarea(7);
                actividadEnLinea.tareaRestauracion = new OnlineRestoreTask(actividadEnLinea);
                actividadEnLinea.tareaRestauracion.execute();
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return obtenerToken(params);
    }

    @Override
    protected void onPostExecute(String token){
        iniciarTareaDrive(token);
    }
}
