/*
 * Restores data from a Google Drive backup on a background thread, sharing counters, snapshots and
 * a status code with the owning ActividadSincronizacionEnLinea. doInBackground first builds a
 * local backup, checks the connection and lists the Drive files, stopping when no remote entries
 * are found. It then scans local folders and merges them under the remote snapshot. Next it
 * deletes marked local files, downloads the Drive folders, runs BackupManager.restore and syncs
 * contacts. Any failed step stores a code in ultimoEstadoCodigo and cancels; onPostExecute reports
 * errors, success or no change, and every end path deletes the backup folder.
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

/**
 * Async task for backup restoration
 */
class OnlineRestoreTask extends AsyncTask<Void, Void, Integer> {

    final ActividadSincronizacionEnLinea activity;

    OnlineRestoreTask(ActividadSincronizacionEnLinea activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Void... args) {
        // The priority is set on the executor's worker thread, and nothing in this method restores
        // it afterwards.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        //Start task
        activity.mostrarMensaje(activity.getResources().getString(R.string.txt_backup_notificationPreparingLocalFiles));
        // The counters are activity fields and the two totals are static, so they are reset at the
        // start of each run.
        activity.ultimoEstadoCodigo = 0;
        activity.archivosSubidos = 0;
        activity.archivosBorrados = 0;
        ActividadSincronizacionEnLinea.totalSubidas = 0;
        ActividadSincronizacionEnLinea.totalDescargas = 0;
        //Accessoryvariables
        activity.respaldoLocal = new SyncSnapshot();
        activity.respaldoRemoto = new SyncSnapshot();
        SyncSnapshot respaldoCombinado;
        com.google.api.services.drive.Drive servicioDrive = activity.crearServicioDrive();
        int resultado;
        activity.continuar = true;
        activity.erroresDescarga = 0;
        activity.erroresBorrado = 0;

        //Initialize process
        activity.registrarEvento("Process", "Start", "Restore online backup (Start)");
        // A local backup is built before anything is downloaded, and its result must be 1 for the
        // restore to go on.
        resultado = BackupManager.backup(activity.getApplicationContext(), true, false, activity.constructorNotificacion, activity.gestorNotificaciones);
        //Check network status
        activity.continuar = activity.hayConexion();

        // Trace: with no connection, the code stays 0 and continuar is false, so onCancelled shows
        // the broken-connection notice. If connected but the backup returned 2, the code stays 0
        // and continuar is true, giving the plain cancelled notice.
        if (activity.continuar && resultado == 1) {
            //Get GD files
            activity.mostrarMensaje(activity.getResources().getString(R.string.txt_backup_notificationCheckingBackupInGoogleDrive));
            activity.ultimoEstadoCodigo = activity.procesarListaArchivos(servicioDrive);
            if (activity.ultimoEstadoCodigo != 0) {
                cancel(true);
            } else if (activity.respaldoRemoto.count <= 0) {
                activity.ultimoEstadoCodigo = 3;
                cancel(true);
            } else {
                //Check changes
                activity.actualizarProgreso(31, activity.getResources().getString(R.string.txt_backup_notificationSettingFilesToDownload));
                activity.respaldoLocal.scanLocalFolders();
                // Remote comes first here, the reverse of the backup task, and deleteMarked then
                // removes the local files the merge has marked.
                respaldoCombinado = SyncSnapshot.mergeSnapshots(activity.respaldoRemoto, activity.respaldoLocal);
                // With no changes, none of the deletion, download or restore steps run and the
                // task ends normally. onPostExecute then shows the not-needed notice when
                // archivosSubidos is 0.
                if (SyncSnapshot.hasInfoChanges(respaldoCombinado)) {
                    //Delete files not present in backup
                    if (!SyncSnapshot.deleteMarked(respaldoCombinado)) {
                        activity.ultimoEstadoCodigo = 4;
                        cancel(true);
                    } else {
                        //Download GD files
                        activity.actualizarProgreso(32, activity.getResources().getString(R.string.txt_backup_notificationDownloadFiles));
                        if (activity.descargarCarpetas(servicioDrive, respaldoCombinado)) {
                            activity.mostrarMensaje(activity.getResources().getString(R.string.txt_backup_notificationPreparingInformation));
                            // The restore runs only after descargarCarpetas reported success; a
                            // result other than 1 sets code 6 and skips the contact sync.
                            resultado = BackupManager.restore(activity.getApplicationContext(), true, false, activity.reemplazarTodo, true, activity.constructorNotificacion, activity.gestorNotificaciones);
                            if (resultado == 1) {
                                activity.mostrarMensaje(activity.getResources().getString(R.string.txt_backup_notificationSyncingContacts));
                                ServicioAdaptadorDeSincronizacionDeContactos.syncContacts(activity.getApplicationContext());
                            } else {
                                activity.ultimoEstadoCodigo = 6; // Error restoring databases
                                cancel(true);
                            }
                        } else {
                            activity.ultimoEstadoCodigo = 5;
                            cancel(true);
                        }
                    }
                }
            }
        } else {
            cancel(true);
        }
        // onPostExecute treats a value above 0 as a completed restore and 0 as no restore needed.
        return activity.archivosSubidos;
    }

    @Override
    protected void onCancelled() {
        activity.constructorNotificacion.setSmallIcon(R.drawable.notification_load_canceled);
        // In doInBackground, codes 3, 4, 5 and 6 are set directly, and others are stored from
        // procesarListaArchivos. Code 0, or any unlisted code, falls to default.
        switch (activity.ultimoEstadoCodigo) {
            case 1: //Error reading GD
                activity.notificarFin(activity.getResources().getString(R.string.txt_backup_notificationDownloadErrorReadingGoogleDrive), false, false);
                activity.registrarEvento("Process", "End with errors", "Restore online backup (End with errors) (B)");
                break;
            case 5: //Error downloading file
                activity.notificarFin(activity.getResources().getString(R.string.txt_backup_notificationDownloadErrorDownloadingFile), false, false);
                activity.registrarEvento("Process", "End with errors", "Restore online backup (End with errors) (C)");
                break;
            case 3: // No backup found in GD
                activity.notificarFin(activity.getResources().getString(R.string.txt_backup_notificationThereIsNoBackupInGoogleDrive), false, false);
                activity.registrarEvento("Process", "End with errors", "Restore online backup (Backup not found)");
                break;
            case 4: // Problem deleting extra files in SD
                activity.notificarFin(activity.getResources().getString(R.string.txt_backup_notificationProblemDeletingLocalFiles), false, false);
                activity.registrarEvento("Process", "End with errors", "Restore online backup (End with errors) (A)");
                break;
            case 6: // Problem restoring database
                activity.notificarFin(activity.getResources().getString(R.string.txt_backup_notificationDownloadErrorRestoration), false, false);
                activity.registrarEvento("Process", "End with errors", "Restore online backup (End with errors) (D)");
                break;
            default:
                if (!activity.continuar) { //Connection broken
                    activity.notificarFin(activity.getResources().getString(R.string.txt_backup_notificationDownloadCanceledConnectionBroke), false, false);
                    activity.registrarEvento("Process", "End with errors", "Restore online backup (Connection problems)");
                } else { //Error creating initial backup in SD
                    activity.notificarFin(activity.getResources().getString(R.string.txt_backup_notificationDownloadCanceled), false, false);
                    activity.registrarEvento("Process", "End with errors", "Restore online backup (End with errors)");
                }
        }
        //Clean up
        BackupManager.checkBackupFiles(true);
        SyncSnapshot.deleteDirectory(StoragePaths.BACKUP_DIR);//Clean folder
        // Cancelled runs save state 9, as do the error branches of onPostExecute; normal ends save
        // 8.
        activity.guardarEstadoTarea(9);
    }

    @Override
    protected void onPostExecute(Integer archivoSubido) {
        // Error counters are checked before the count, so any download or deletion error reports
        // failure whatever archivoSubido holds.
        if (activity.erroresDescarga > 0) {
            activity.constructorNotificacion.setSmallIcon(R.drawable.notification_load_canceled);
            activity.notificarFin(activity.getResources().getString(R.string.txt_backup_notificationDownloadError), false, false);
            SyncSnapshot.deleteDirectory(StoragePaths.BACKUP_DIR);//Clean folder
            activity.guardarEstadoTarea(9);
            activity.registrarEvento("Process", "End with errors", "Restore online backup (End with errors) (E)");
        } else if (activity.erroresBorrado > 0) {
            activity.constructorNotificacion.setSmallIcon(R.drawable.notification_load_canceled);
            activity.notificarFin(activity.getResources().getString(R.string.txt_backup_notificationDownloadError), false, false);
            SyncSnapshot.deleteDirectory(StoragePaths.BACKUP_DIR);//Clean folder
            activity.guardarEstadoTarea(9);
            activity.registrarEvento("Process", "End with errors", "Restore online backup (End with errors) (F)");
        } else if (archivoSubido > 0) {
            activity.constructorNotificacion.setSmallIcon(R.drawable.notification_load_successful);
            activity.notificarFin(activity.getResources().getString(R.string.txt_backup_notificationRestorationSuccessful), true, false);
            // Only the restored branch stores ULTIMA_RESTAURACION and resets scheduled
            // notifications; the not-needed branch skips both.
            PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putString("ULTIMA_RESTAURACION", String.valueOf(DateUtils.nowMillis())).commit();
            NotificationScheduler.resetNotifications(activity.getApplicationContext());
            // Every branch of onPostExecute deletes BACKUP_DIR, and the two normal ones also clean
            // orphan caches.
            SyncSnapshot.deleteDirectory(StoragePaths.BACKUP_DIR);//Clean folder
            AppUtils.cleanOrphanCaches(activity.getApplicationContext());
            activity.guardarEstadoTarea(8);
            activity.registrarEvento("Process", "End successfully", "Restore online backup (End successfully)");
        } else {
            activity.constructorNotificacion.setSmallIcon(R.drawable.notification_load_successful);
            activity.notificarFin(activity.getResources().getString(R.string.txt_backup_notificationRestorationNotNeeded), true, false);
            SyncSnapshot.deleteDirectory(StoragePaths.BACKUP_DIR);//Clean folder
            AppUtils.cleanOrphanCaches(activity.getApplicationContext());
            activity.guardarEstadoTarea(8);
            activity.registrarEvento("Process", "End successfully", "Restore online backup (End successfully)");
        }
    }
}
