/*
 * Creates a local backup on a background thread. Progress state lives on the owning
 * ActividadSincronizacionManual, and results are reported through its notification builder.
 * doInBackground zeroes that state, clears the backup folder and orphan caches, calls
 * BackupManager.backup, removes the temporary backup, and cancels itself unless the call returned
 * 1. A cancelled run ends in onCancelled with a failure notification; otherwise onPostExecute
 * picks error or success from estadoTarea and progresoActual. Both end paths call
 * agregarPreferenciaTemporal(5).
 */
package com.telvevik;

import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.telvevik.respaldo.BackupManager;
import com.telvevik.respaldo.SyncSnapshot;
import com.telvevik.util.AppUtils;
import com.telvevik.util.DateUtils;
import com.telvevik.util.StoragePaths;

class ManualBackupTask extends AsyncTask<Void, Void, Integer> {

    //State
    final ActividadSincronizacionManual activity;
    boolean ready = false;

    ManualBackupTask(ActividadSincronizacionManual activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Void... args) {
        //Start task
        activity.mostrarToast(activity.getResources().getString(R.string.txt_backup_notificationPreparingLocalFiles));
        activity.contadorErrores=0;
        activity.totalElementos=0;
        // contadorIntentos and limiteIntentos are static, so every instance shares them and they
        // must be reset along with the per-activity counters.
        ActividadSincronizacionManual.contadorIntentos=0;
        ActividadSincronizacionManual.limiteIntentos=0;

        //Accessory variables
        activity.estadoPrimario = new SyncSnapshot();
        activity.estadoSecundario = new SyncSnapshot();
        activity.estadoTarea = 0;
        activity.listaRespaldo = new SyncSnapshot();
        activity.listaRespaldo.addEntry("", "");
        activity.progresoActual=0;
        int resultado;

        //Initialize process
        activity.registrarEvento("Process", "Start", "Create manual backup (Start)");
        // Emptying the backup folder first keeps files from an earlier run out of this backup.
        AppUtils.deleteRecursively(StoragePaths.BACKUP_DIR);//Clean folder
        AppUtils.cleanOrphanCaches(activity.getApplicationContext());
        resultado = BackupManager.backup(activity.getApplicationContext(), false, true, activity.constructorNotificacion, activity.gestorNotificaciones);
        // Runs before the result check, so the temporary backup is removed on both success and
        // failure.
        activity.borrarRespaldoTemporal();
        // Any return other than 1 counts as failure; cancel makes AsyncTask call onCancelled
        // instead of onPostExecute once this method returns.
        if(resultado!=1){
            cancel(true); //Error during backup
        }

        return activity.contadorErrores+activity.totalElementos;
    }

    @Override
    protected void onCancelled() {
        activity.constructorNotificacion.setSmallIcon(R.drawable.notification_load_canceled);
        activity.finalizarNotificacion(activity.getResources().getString(R.string.txt_backup_notificationBackupCreationFailed), false, true);
        activity.agregarPreferenciaTemporal(5);
        activity.registrarEvento("Process", "End with errors","Create manual backup (End with errors)");
    }

    @Override
    protected void onPostExecute(Integer respaldoCreado) {
        // Both fields are zeroed at the start of doInBackground, so a value above 0 here means one
        // of them changed during the run. The two error branches differ only in the logged label.
        if (activity.estadoTarea>0) {
            activity.constructorNotificacion.setSmallIcon(R.drawable.notification_load_canceled);
            activity.finalizarNotificacion(activity.getResources().getString(R.string.txt_backup_notificationBackupCreationError), false, true);
            activity.registrarEvento("Process", "End with errors","Create manual backup (End with errors) (A)");
        } else if (activity.progresoActual>0) {
            activity.constructorNotificacion.setSmallIcon(R.drawable.notification_load_canceled);
            activity.finalizarNotificacion(activity.getResources().getString(R.string.txt_backup_notificationBackupCreationError), false, true);
            activity.registrarEvento("Process", "End with errors","Create manual backup (End with errors) (B)");
        } else {
                activity.constructorNotificacion.setSmallIcon(R.drawable.notification_load_successful);
                activity.finalizarNotificacion(activity.getResources().getString(R.string.txt_backup_notificationBackupSuccessfulCreated), true, true);
                // Records the success time in milliseconds, as a string, under ULTIMO_RESPALDO;
                // commit writes it before returning.
                PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putString("ULTIMO_RESPALDO", String.valueOf(DateUtils.nowMillis())).commit();
                activity.registrarEvento("Process", "End successfully", "Create manual backup (End successfully)");
        }
        activity.agregarPreferenciaTemporal(5);
    }
}
