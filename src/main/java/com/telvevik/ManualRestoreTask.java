/*
 * Restores a local backup on a background thread and then syncs contacts, sharing progress state
 * and the notification builder with the owning ActividadSincronizacionManual. doInBackground
 * zeroes that state, empties the backup folder and calls BackupManager.restore. Only a result of 1
 * goes on to the contact sync; any other result cancels the task. onPostExecute reports a download
 * error when estadoTarea or progresoActual ended above 0, and otherwise records the restore time
 * and resets scheduled notifications. Both end paths call agregarPreferenciaTemporal(8).
 */
package com.telvevik;

import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.telvevik.contactos.ServicioAdaptadorDeSincronizacionDeContactos;
import com.telvevik.notificaciones.NotificationScheduler;
import com.telvevik.respaldo.BackupManager;
import com.telvevik.respaldo.SyncSnapshot;
import com.telvevik.util.AppUtils;
import com.telvevik.util.DateUtils;
import com.telvevik.util.StoragePaths;

class ManualRestoreTask extends AsyncTask<Void, Void, Integer> {

    //State
    final ActividadSincronizacionManual activity;
    boolean paused = false;
    boolean connected = false;

    ManualRestoreTask(ActividadSincronizacionManual activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Void... args) {
        //Initialize variables
        activity.mostrarToast(activity.getResources().getString(R.string.txt_backup_notificationPreparingInformation));
        // Flags and counters are reset because the activity's fields and the static
        // contadorIntentos outlive any one run.
        paused=false;
        activity.contadorErrores=0;
        ActividadSincronizacionManual.contadorIntentos =0;
        connected=false;

        //Accessory variables
        activity.estadoPrimario = new SyncSnapshot();
        activity.estadoSecundario = new SyncSnapshot();
        activity.estadoTarea = 0;
        activity.progresoActual=0;
        int resultado;

        //Initialize process
        activity.registrarEvento("Process", "Start", "Restore manual backup (Start)");
        AppUtils.deleteRecursively(StoragePaths.BACKUP_DIR);//Clean folder

        resultado = BackupManager.restore(activity.getApplicationContext(), false, false, activity.reemplazarTodo,false, activity.constructorNotificacion, activity.gestorNotificaciones);
        // Contacts are synced only after a restore that returned 1; any other value cancels the
        // task and skips the sync.
        if (resultado == 1) {
            activity.mostrarToast(activity.getResources().getString(R.string.txt_backup_notificationSyncingContacts));
            ServicioAdaptadorDeSincronizacionDeContactos.syncContacts(activity.getApplicationContext());
        }else{
            cancel(true);
        }

        // Only the error counter is returned; onPostExecute decides the outcome from estadoTarea
        // and progresoActual instead.
        return activity.contadorErrores;
    }

    @Override
    protected void onCancelled() {
        activity.constructorNotificacion.setSmallIcon(R.drawable.notification_load_canceled);
        activity.finalizarNotificacion(activity.getResources().getString(R.string.txt_backup_notificationBackupRestorationFailed), false, false);
        activity.agregarPreferenciaTemporal(8);
        activity.registrarEvento("Process", "End with errors","Restore manual backup (End with errors)");
    }

    @Override
    protected void onPostExecute(Integer contadorErrores) {
        // estadoTarea and progresoActual start this run at 0, so either being above 0 means it
        // changed during the restore. Both branches give the same download-error notice and differ
        // only in the logged label.
        if(activity.estadoTarea>0) {
            activity.constructorNotificacion.setSmallIcon(R.drawable.notification_load_canceled);
            activity.finalizarNotificacion(activity.getResources().getString(R.string.txt_backup_notificationBackupRestorationDownloadError), false, false);
            // Error paths delete BACKUP_ROOT_DIR, a different path constant from the BACKUP_DIR
            // emptied at the start.
            SyncSnapshot.deleteDirectory(StoragePaths.BACKUP_ROOT_DIR);//Clean folder
            activity.registrarEvento("Process", "End with errors","Restore manual backup (End with errors) (a)");
        }else if(activity.progresoActual>0) {
            activity.constructorNotificacion.setSmallIcon(R.drawable.notification_load_canceled);
            activity.finalizarNotificacion(activity.getResources().getString(R.string.txt_backup_notificationBackupRestorationDownloadError), false, false);
            SyncSnapshot.deleteDirectory(StoragePaths.BACKUP_ROOT_DIR);//Clean folder
            activity.registrarEvento("Process", "End with errors","Restore manual backup (End with errors) (b)");
        }else{
            activity.constructorNotificacion.setSmallIcon(R.drawable.notification_load_successful);
            activity.finalizarNotificacion(activity.getResources().getString(R.string.txt_backup_notificationRestorationSuccessful), true, false);
            // Stores the restore time in milliseconds, as a string, under ULTIMA_RESTAURACION;
            // commit writes it before returning.
            PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putString("ULTIMA_RESTAURACION", String.valueOf(DateUtils.nowMillis())).commit();
            NotificationScheduler.resetNotifications(activity.getApplicationContext());
            // Orphan caches are cleaned here only on success, whereas ManualBackupTask cleans them
            // before backing up.
            AppUtils.cleanOrphanCaches(activity.getApplicationContext());
            activity.registrarEvento("Process", "End successfully", "Restore manual backup (End successfully)");
        }
        // Runs for both error and success outcomes, matching the call in onCancelled.
        activity.agregarPreferenciaTemporal(8);
    }
}
