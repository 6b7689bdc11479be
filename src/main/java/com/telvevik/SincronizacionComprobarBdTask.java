/*
 * Checks the local database for orphaned records off the UI thread while a progress dialog is
 * showing, then reports the outcome in the activity's backup dialog. onPreExecute stores the
 * dialog in the activity's dialogoProgreso field and onPostExecute dismisses that same field, so
 * nothing else should replace it while the task runs.
 */
package com.telvevik;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.telvevik.util.OrphanRecordChecker;

class SincronizacionComprobarBdTask extends AsyncTask<String, Void, Void> {

    final ActividadSincronizacion actividadSincronizacion;
    boolean cancelado = false;

    boolean erroresCorregidos = false;

    SincronizacionComprobarBdTask(ActividadSincronizacion actividadSincronizacion) {
        super();
        this.actividadSincronizacion = actividadSincronizacion;
    }

    //region ====== OnPreExecute ======
    @Override
    protected void onPreExecute(){
        actividadSincronizacion.dialogoProgreso = ProgressDialog.show(actividadSincronizacion, "", actividadSincronizacion.getResources().getString(R.string.txt_backup_CYCcheckingLocalDB));
    }
    //endregion

    //region ====== DoInBackground ======
    @Override
    protected Void doInBackground(String... params) {
        // The boolean from hasOrphanedRecords is kept in a field because the task's result type is
        // Void; onPostExecute reads it on the UI thread.
        erroresCorregidos = OrphanRecordChecker.hasOrphanedRecords(actividadSincronizacion.getApplicationContext());
        return null;
    }
    //endregion

    //region ====== OnProgressUpdate ======
    @Override
    protected void onProgressUpdate(Void... valores){
    }
    //endregion

    //region ====== OnPostExecute ======
    @Override
    protected void onPostExecute(Void resultado){
        actividadSincronizacion.dialogoProgreso.dismiss();

        if (erroresCorregidos){
            actividadSincronizacion.mostrarDialogoRespaldo(actividadSincronizacion.getResources().getString(R.string.txt_backup_CYCerrorsFoundAndCorrected));
        }else{
            actividadSincronizacion.mostrarDialogoRespaldo(actividadSincronizacion.getResources().getString(R.string.txt_backup_CYCNoErrorsFound));
        }
    }
    //endregion
}
