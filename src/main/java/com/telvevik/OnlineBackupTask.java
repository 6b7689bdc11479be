/*
 * Uploads a fresh local backup to Google Drive on a background thread, keeping counters, snapshots
 * and a status code on the owning ActividadSincronizacionEnLinea. doInBackground builds the
 * backup, checks the connection, lists the Drive files, scans local folders and merges the two
 * snapshots. It uploads only when the merge shows changes, and then removes Drive files when
 * totalDescargas is above 0. Each failure stores a code in ultimoEstadoCodigo and cancels, and
 * onCancelled turns that code into a notification. onPostExecute reports error, success or
 * nothing-to-do, and every end path deletes the backup folder and saves a task state.
 */
package com.telvevik;

import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.telvevik.respaldo.BackupManager;
import com.telvevik.respaldo.SyncSnapshot;
import com.telvevik.util.AppUtils;
import com.telvevik.util.DateUtils;
import com.telvevik.util.StoragePaths;

/**
 * Async task for backup creation
 */
class OnlineBackupTask extends AsyncTask<Void, Void, Integer> {

    final ActividadSincronizacionEnLinea activity;

    OnlineBackupTask(ActividadSincronizacionEnLinea activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Void... args) {
        //Start task
        activity.mostrarMensaje(activity.getResources().getString(R.string.txt_backup_notificationPreparingLocalFiles));
        // Every counter, flag and snapshot that the end callbacks read is reset here. They live on
        // the activity and the two totals are static, so otherwise they would keep values from an
        // earlier run.
        activity.ultimoEstadoCodigo = 0;
        activity.archivosSubidos = 0;
        activity.archivosBorrados = 0;
        ActividadSincronizacionEnLinea.totalSubidas = 0;
        ActividadSincronizacionEnLinea.totalDescargas = 0;

        //Accessoryvariables
        activity.respaldoLocal = new SyncSnapshot();
        activity.respaldoRemoto = new SyncSnapshot();
        SyncSnapshot respaldoCombinado;
        // The Drive client is created before the local backup, and every remote step below shares
        // it.
        com.google.api.services.drive.Drive servicioDrive = activity.crearServicioDrive();
        int resultado;
        activity.continuar = true;
        activity.erroresDescarga = 0;
        activity.respaldoActual = new SyncSnapshot();
        activity.respaldoActual.addEntry("", "");
        activity.erroresBorrado = 0;

        //Initialize process
        activity.registrarEvento("Process", "Start", "Create online backup (Start)");
        AppUtils.cleanOrphanCaches(activity.getApplicationContext());
        // The backup folder is not emptied before this call; it is deleted only in the end
        // callbacks.
        resultado = BackupManager.backup(activity.getApplicationContext(), true, true, activity.constructorNotificacion, activity.gestorNotificaciones);
        //Check network status
        activity.continuar = activity.hayConexion();

        // The connection is checked once, after the local backup and before any Drive call. Going
        // on requires both a connection and a backup result of 1.
        if (activity.continuar && resultado == 1) {
            //Get GD files
            activity.mostrarMensaje(activity.getResources().getString(R.string.txt_backup_notificationReadingGoogleDriveFiles));
            activity.ultimoEstadoCodigo = activity.procesarListaArchivos(servicioDrive);
            // A nonzero code from the listing step cancels at once, leaving the code for
            // onCancelled to translate.
            if (activity.ultimoEstadoCodigo != 0) {
                cancel(true);
            } else {
                //Find changes
                activity.actualizarProgreso(50, activity.getResources().getString(R.string.txt_backup_notificationSettingFilesToUpload));
                activity.respaldoLocal.scanLocalFolders();
                // Local comes first in this merge, while OnlineRestoreTask passes the remote
                // snapshot first.
                respaldoCombinado = SyncSnapshot.mergeSnapshots(activity.respaldoLocal, activity.respaldoRemoto);
                // With no changes, neither procesarRespaldo nor procesarBorrados runs. The task
                // then ends normally, and onPostExecute shows the not-necessary notice when the
                // returned count is 0.
                if (SyncSnapshot.hasInfoChanges(respaldoCombinado)) {
                    //Upload all files and folders
                    activity.actualizarProgreso(51, activity.getResources().getString(R.string.txt_backup_notificationUploadingFiles));
                    activity.ultimoEstadoCodigo = activity.procesarRespaldo(servicioDrive, respaldoCombinado);
                    if (activity.ultimoEstadoCodigo != 0) {
                        cancel(true);
                    } else {
                        //Delete unuseful files
                        if (ActividadSincronizacionEnLinea.totalDescargas > 0) {
                            activity.mostrarMensaje(activity.getResources().getString(R.string.txt_backup_notificationDeletingUnnecessaryFiles));
                            activity.procesarBorrados(servicioDrive, respaldoCombinado);
                        }
                    }
                }
            }
        } else {
            // Trace: if connected but the backup returned 2, code 6 gives the local-file error
            // notice. With no connection the code stays 0, so onCancelled reaches its default
            // branch with continuar false and shows the broken-connection notice.
            if (activity.continuar) {
                activity.ultimoEstadoCodigo = 6; // There is not initial backup to complete
            }
            cancel(true);
        }

        // Trace: 3 uploads and 0 deletions return 3, giving the success notice; 0 and 0 return 0,
        // giving the not-necessary notice, unless an error counter is set.
        return (activity.archivosSubidos + activity.archivosBorrados);
    }

    @Override
    protected void onCancelled() {
        activity.constructorNotificacion.setSmallIcon(R.drawable.notification_load_canceled);
        // doInBackground sets code 6 itself and otherwise stores the codes returned by
        // procesarListaArchivos and procesarRespaldo. Code 0, or any unlisted code, falls to
        // default.
        switch (activity.ultimoEstadoCodigo) {
            case 1: //Error reading GD
                activity.notificarFin(activity.getResources().getString(R.string.txt_backup_notificationUploadErrorReadingGoogleDrive), false, true);
                activity.registrarEvento("Process", "End with errors", "Create online backup (End with errors) (B)");
                break;
            case 2: // Error inserting files
                activity.notificarFin(activity.getResources().getString(R.string.txt_backup_notificationUploadErrorInsertFiles), false, true);
                activity.registrarEvento("Process", "End with errors", "Create online backup (End with errors) (C)");
                break;
            case 6: //Error reading SD
                activity.notificarFin(activity.getResources().getString(R.string.txt_backup_notificationUploadErrorReadingLocalFile), false, true);
                activity.registrarEvento("Process", "End with errors", "Create online backup (End with errors) (A)");
                break;
            case 7: //Connection broken
                activity.notificarFin(activity.getResources().getString(R.string.txt_backup_notificationUploadCanceledConnectionBroke), false, true);
                activity.registrarEvento("Process", "End with errors", "Create online backup (End with errors) (D)");
                break;
            case 8: //Error creating GD folder
                activity.notificarFin(activity.getResources().getString(R.string.txt_backup_notificationUploadErrorInsertFolders), false, true);
                activity.registrarEvento("Process", "End with errors", "Create online backup (End with errors) (E)");
                break;
            default:
                // In doInBackground, continuar becomes false only from hayConexion. A cancel with
                // continuar true and no listed code, including a cancel from outside the task,
                // gets the plain cancelled notice.
                if (!activity.continuar) {
                    activity.notificarFin(activity.getResources().getString(R.string.txt_backup_notificationUploadCanceledConnectionBroke), false, true);
                    activity.registrarEvento("Process", "End with errors", "Create online backup (Connection problems)");
                } else {
                    activity.notificarFin(activity.getResources().getString(R.string.txt_backup_notificationUploadCanceled), false, true);
                    activity.registrarEvento("Process", "End with errors", "Create online backup (End with errors)");
                }
        }
        //Clean up
        SyncSnapshot.deleteDirectory(StoragePaths.BACKUP_DIR);//Clean folder
        // Cancelled runs save state 6, the same value as the error branches of onPostExecute;
        // normal ends save 5.
        activity.guardarEstadoTarea(6);
    }

    @Override
    protected void onPostExecute(Integer respaldoCreado) {
        // Error counters are checked before the returned count, so any download or deletion error
        // reports failure even after files were uploaded.
        if (activity.erroresDescarga > 0) {
            activity.constructorNotificacion.setSmallIcon(R.drawable.notification_load_canceled);
            activity.notificarFin(activity.getResources().getString(R.string.txt_backup_notificationUploadError), false, true);
            activity.guardarEstadoTarea(6);
            activity.registrarEvento("Process", "End with errors", "Create online backup (End with errors) (F)");
        } else if (activity.erroresBorrado > 0) {
            activity.constructorNotificacion.setSmallIcon(R.drawable.notification_load_canceled);
            activity.notificarFin(activity.getResources().getString(R.string.txt_backup_notificationUploadError), false, true);
            activity.guardarEstadoTarea(6);
            activity.registrarEvento("Process", "End with errors", "Create online backup (End with errors) (G)");
        } else if (respaldoCreado > 0) {
            activity.constructorNotificacion.setSmallIcon(R.drawable.notification_load_successful);
            activity.notificarFin(activity.getResources().getString(R.string.txt_backup_notificationBackupSuccessfulCreated), true, true);
            // Only a run that changed something stores ULTIMO_RESPALDO; the nothing-to-do branch
            // leaves the previous time in place.
            PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putString("ULTIMO_RESPALDO", String.valueOf(DateUtils.nowMillis())).commit();
            activity.guardarEstadoTarea(5);
            activity.registrarEvento("Process", "End successfully", "Create online backup (End successfully)");
        } else {
            activity.constructorNotificacion.setSmallIcon(R.drawable.notification_load_successful);
            activity.notificarFin(activity.getResources().getString(R.string.txt_backup_notificationBackupCreationNotNecessary), true, true);
            activity.guardarEstadoTarea(5);
            activity.registrarEvento("Process", "End successfully", "Create online backup (End successfully)");
        }
        //Clean up
        SyncSnapshot.deleteDirectory(StoragePaths.BACKUP_DIR);//Clean folder
    }
}
