package com.telvevik;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvevik.dialogs.BackupDialogFragment;
import com.telvevik.dialogs.ListDialogCallback;
import com.telvevik.util.AppUtils;
import com.telvevik.util.StoragePaths;
import com.telvevik.respaldo.ReceptorAccionNotificacionSync;
import com.telvevik.respaldo.SyncSnapshot;
import com.telvevik.respaldo.BackupManager;
import com.telvevik.tracking.TrackerRegistry;
import com.telvevik.proveedordecontenido.ContentRecordWriter;

import java.io.File;
import java.text.Format;

/**
 * Manual backup and restore screen. Creation goes from the button to dialog 9, then
 * onActionSelected(9). Restoration goes from the button checks to dialog 5, then onItemSelected,
 * dialog 10 and onActionSelected(10). Only these confirmed paths start a task.
 */
public class ActividadSincronizacionManual extends Activity implements ListDialogCallback {

    String mensajeAccion = "";
    String ultimaRestauracion = ""; //Tiene la fecha de la última restauración.
    String ultimoRespaldo = "";
    String ultimaModificacionBd = "";
    boolean soloWifi = true;
    boolean reemplazarTodo = false; //Indica si la restauración reemplaza todos los datos locales o añade los respaldados.
    boolean ayudaAbierta = false; //Indica si está ayuda está abierta
    private Format formatoFecha;
    private Format formatoHora;

    final int codigoOrigen = 56;
    final int codigoAutorizacion = 88;
    final String etiquetaLog = "Yo";
    /**
     * Style values handed to AppUtils.applyFontToViews; estiloPrincipal and estiloAyuda share the
     * value 1.
     */
    private int estiloPrincipal = 1;
    private int estiloFlechas = 0;
    private int estiloAyuda = 1;
    private int estiloSecundario = 2;

    private void registrarPantalla(){
        registrarEstadistica(19);
    }

    //region ============ Ayuda ============

    private void agregarContenidoAyuda(LinearLayout layoutAyuda){
        //Agrega el contenido de la ayuda al layout indicado

        LayoutInflater inflater = getLayoutInflater();
        LinearLayout contenidoAyuda = (LinearLayout) inflater.inflate(R.layout.respaldo_manual_ayuda_contenido, null);

        layoutAyuda.addView(contenidoAyuda);
    }

    //endregion

    //region ============ Notificación ============

    NotificationManager gestorNotificaciones;
    android.support.v4.app.NotificationCompat.Builder constructorNotificacion;
    public static int idNotificacion = 97954;

    private void actualizarNotificacion(String texto){
        //Muestra la notificación con progreso indeterminado y el texto indicado.
        constructorNotificacion.setProgress(0, 0, true).setContentText(texto);
        gestorNotificaciones.notify(ActividadSincronizacionManual.idNotificacion, constructorNotificacion.build());
    }

    void finalizarNotificacion(String texto, boolean terminadoConExito, boolean direccionInversa){
        //Muestra la notificación final, que al pulsarse envía el resultado de la sincronización al receptor.
        int direccion = direccionInversa ? 1 : 0;

        Intent intent = new Intent(getApplicationContext(), ReceptorAccionNotificacionSync.class);
        intent.putExtra("TIPO_SYNC", 0);
        intent.putExtra("TIPO_SYNC_DIRECCION", direccion);
        intent.putExtra("TIPO_SYNC_TERMINADO_CON_EXITO", terminadoConExito);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);

        constructorNotificacion.setContentText(texto).setProgress(0, 0, false).setContentIntent(pendingIntent).setPriority(0).setOngoing(false);
        gestorNotificaciones.notify(ActividadSincronizacionManual.idNotificacion, constructorNotificacion.build());
    }

    //endregion

    void mostrarToast(final String texto){
        //Muestra toast con el texto indicado. Las tareas la llaman desde su hilo de fondo, así que
        //el toast se publica en el hilo de la interfaz.
        runOnUiThread(new Runnable() {
            public void run() {
                //Creamos el objeto toast con el Context y el texto a mostrar
                Toast toast = Toast.makeText(ActividadSincronizacionManual.this, texto, Toast.LENGTH_LONG);
                toast.show();               //Mostramos el objeto toast en pantalla
            }
        });
    }

    /**
     * Builds a new TrackerRegistry for each event; 19 is the same value registrarPantalla hands
     * to selectTracker.
     */
    void registrarEvento(String categoria, String accion, String etiqueta){
        //Envía los datos acerca del click al objeto analítico
        TrackerRegistry tracker = new TrackerRegistry(ActividadSincronizacionManual.this);
        tracker.sendEvent(
                19,
                categoria,
                accion,
                etiqueta);
    }

    /**
     * Position 0 replaces all local data and 1 appends the backup; any other position keeps the
     * previous reemplazarTodo. Every selection moves on to confirmation dialog 10, which receives
     * the chosen flag.
     */
    @Override
    public void onItemSelected(int position) {
        //Se seleccionó un item del dialogo enviado. Se guarda selección y se pasa a pedir confirmación.
        switch (position){
            case 0: //Reemplazar todo
                reemplazarTodo = true;
                break;

            case 1: //Añadir backup
                reemplazarTodo = false;
                break;
        }
        mostrarDialogo(10);
    }

    /**
     * Positions are the dialog types passed to mostrarDialogo: 9 confirms creation and 10 confirms
     * restoration. Any other value does nothing.
     */
    @Override
    public void onActionSelected(int position) {
        //Se confirmó la acción en el dialogo

        switch (position){
            case 9: //Crear respaldo
                crearRespaldo();
                break;

            case 10: //Restaurar respaldo
                restaurarRespaldo();
                break;
        }

    }

    //region ============ RECUPERAR RESPALDO ============

    String rutaRestauracion = "";
    boolean restaurando = false;
    boolean esCreacion = false;
    int estadoTarea = 0;
    SyncSnapshot listaRespaldo = new SyncSnapshot();
    SyncSnapshot estadoPrimario = new SyncSnapshot();
    SyncSnapshot estadoSecundario = new SyncSnapshot();
    ManualBackupTask tareaRespaldo;
    ManualRestoreTask tareaRestauracion;
    int progresoActual = 0;
    int contadorErrores = 0;
    public static int contadorIntentos = 0;
    public static int limiteIntentos = 0;
    int totalElementos = 0; //Total de elementos a procesar.


    /**
     * Reached only after a confirmation. The notification manager and builder are created here, so
     * any notification call made before this would find null fields.
     */
    private void iniciarTarea(){
        //Prepara la notificación e inicia la tarea asíncrona de respaldo o de restauración.

        gestorNotificaciones = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        constructorNotificacion = new android.support.v4.app.NotificationCompat.Builder(this);
        constructorNotificacion.setPriority(1).setOngoing(true);

        //region ==== Opciones de respaldo ====
        if (esCreacion == true){
            // The task state (4 for backup, 7 for restore) is persisted before execute, so it is
            // stored before any background work begins.
            agregarPreferenciaTemporal(4);

            constructorNotificacion.setContentTitle(getResources().getString(R.string.txt_backup_notificationBackupCreationTitle))
                    .setContentText(getResources().getString(R.string.txt_backup_notificationBackupCreationDescription))
                    .setColor(getResources().getColor(R.color.azulClaro))
                    .setSmallIcon(R.drawable.notificacion_subiendo);
            // A new task object is made every time because an AsyncTask instance can run only
            // once; executing it again throws IllegalStateException.
            tareaRespaldo = new ManualBackupTask(this);
            tareaRespaldo.execute();
        }else{
        //endregion

        //region ==== Opciones de restauración ====
            agregarPreferenciaTemporal(7);

            constructorNotificacion.setContentTitle(getResources().getString(R.string.txt_backup_notificationBackupRestorationTitle))
                    .setColor(getResources().getColor(R.color.azulClaro)).setContentText(getResources().getString(R.string.txt_backup_notificationBackupRestorationDescription))
                    .setSmallIcon(R.drawable.notificacion_bajando);
            tareaRestauracion = new ManualRestoreTask(this);
            tareaRestauracion.execute();
        }
        //endregion

    }

    private void registrarEstadistica(int opcion){
        TrackerRegistry tracker = new TrackerRegistry(ActividadSincronizacionManual.this);
        tracker.selectTracker(opcion);
    }

    /**
     * Missing keys fall back to true and to "", so an empty date means no backup or restoration
     * has been recorded.
     */
    private void cargarPreferencias(){
        //Obtenemos referencia a las preferencias.
        SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(this);

        soloWifi = preferencias.getBoolean(ActividadPreferencias.sincOnlyWithWiFiPreferencia, true);

        //Fecha del último respaldo y de la última restauración.
        ultimoRespaldo = preferencias.getString("ULTIMO_RESPALDO", "");
        ultimaRestauracion = preferencias.getString("ULTIMA_RESTAURACION", "");
    }

    /**
     * commit() writes synchronously, so the value is already stored when this method returns.
     */
    final void agregarPreferenciaTemporal(int valor){
        //Guarda en preferencias el estado de la tarea en curso.

        Context aplicacion = this.getApplicationContext();
        SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(aplicacion);

        SharedPreferences.Editor editorPreferencias = preferencias.edit();

        editorPreferencias.putInt("tarea_en_curso_estado", valor).commit();
    }



    /**
     * Does nothing when the file is absent. The file name is appended directly to BACKUP_ROOT_DIR,
     * which must therefore end with a path separator.
     */
    final void borrarRespaldoTemporal(){
        //Elimina el archivo temporal "backup" de la carpeta de respaldos

        File respaldoTemporal = new File(StoragePaths.BACKUP_ROOT_DIR+"backup");
        if (respaldoTemporal.exists()){
            respaldoTemporal.delete();
        }
    }



    //endregion

    //region ============ Acciones ============
    public void crearRespaldo(View v) {
        //Pide confirmación para crear el respaldo.
        esCreacion = true;
        // This only asks; the backup starts from onActionSelected(9) once the user confirms.
        mostrarDialogo(9);

    }

    /**
     * Swaps the details panel and the actions panel so only one of them shows. Only opening is
     * logged. The view argument is unused, which is why manejarRetroceso passes null.
     */
    public void mostrarOcultarDetalles(View v){
        View detallesAMostrar = findViewById(R.id.detallesAMostrar_linearLayout_sincronizacion);
        TextView textoLeerMas = (TextView) findViewById(R.id.mostrarMas_textView_sincronizacion);

        View layoutAcciones = findViewById(R.id.acciones_linearLayout_sincronizacion);

        if (detallesAMostrar.getVisibility() == View.GONE){
            detallesAMostrar.setVisibility(View.VISIBLE);
            textoLeerMas.setText(getResources().getString(R.string.txt_backup_OK));
            layoutAcciones.setVisibility(View.GONE);

            registrarEvento("UI","Click","Read more");
        }else{
            detallesAMostrar.setVisibility(View.GONE);
            textoLeerMas.setText(getResources().getString(R.string.txt_backup_readMore));
            layoutAcciones.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only dialog 10 receives the reemplazarTodo flag chosen in the previous list.
     */
    public void mostrarDialogo(int tipo){
        DialogFragment newFragment = BackupDialogFragment.newInstance(this);
        Bundle args = new Bundle();
        args.putInt("TIPO_DIALOGO", tipo);

        if (tipo == 10){
            args.putBoolean("TIPO_BACKUP_REEMPLAZAR_TODO", reemplazarTodo);
        }

        newFragment.setArguments(args);
        newFragment.show(getFragmentManager(), "DialogoRespaldo");
    }

    /**
     * Runs after confirmation; the public overload that takes a View only asks.
     */
    private void crearRespaldo() {
        //Crea el respaldo de los datos locales.

        esCreacion = true;
        iniciarTarea();

    }

    /**
     * Three checks run in order: the root folder exists, findBackupFolder returns a folder name
     * (an empty string means none was found), and that folder holds a "content" file. Each failure
     * shows its own toast, with "^1" in the message replaced by the missing name.
     */
    public void restaurarRespaldo(View v) {
        //Comprueba que exista un respaldo con su archivo "content" antes de pedir confirmación.

        File carpetaRaíz = new File(StoragePaths.BACKUP_ROOT_DIR);
        if (carpetaRaíz.exists()){
            String carpeta = BackupManager.findBackupFolder(false);
            if (!carpeta.equals("")){
                //Pregunto si content está dentro de la carpeta del respaldo
                File pathContent = new File(StoragePaths.BACKUP_ROOT_DIR+carpeta, "content");
                if (pathContent.exists()){
                    esCreacion = false;
                    // Dialog 5 is the mode list; its answer arrives in onItemSelected.
                    mostrarDialogo(5);
                }else{
                    mostrarToast(getResources().getString(R.string.txt_backup_checkFileContentExists).replace("^1", "content"));
                }
            }else{
                mostrarToast(getResources().getString(R.string.txt_backup_checkDirectoryInfoExists));
            }
        }else{
            mostrarToast(getResources().getString(R.string.txt_backup_checkDirectoryBackupExists).replace("^1", "Sufler-Backup/"));
        }

    }

    private void restaurarRespaldo() {
        //Restaura el respaldo.

        esCreacion = false;
        iniciarTarea();

    }

    //endregion

    //region ============ Retroceso ============
    private boolean manejarRetroceso(){
        //Cierra ayuda o detalles si están abiertos; si no, finaliza la actividad

        boolean manejado = false;

        //Si la ayuda está abierta, la cierra y no realiza otro efecto.
        View vistaAyudaInicial = findViewById(R.id.ayudaAbrir_ayuda);
        // Help closes only when the flag is set and no view with id ayudaAbrir_ayuda is present.
        // Closing help, or closing details, ends the back action there.
        if (this.ayudaAbierta == true && vistaAyudaInicial == null){
            cerrarAyuda(null);
        }else{
            //Cierra detalles en caso que esté abierto.
            View detallesAMostrar = findViewById(R.id.detallesAMostrar_linearLayout_sincronizacion);

            if (detallesAMostrar.getVisibility() == View.VISIBLE){
                mostrarOcultarDetalles(null);
            }else{
                // RESULT_OK is set only when ActividadPreferencias.recargarAlSalir is true;
                // otherwise the caller gets the default result.
                if (ActividadPreferencias.recargarAlSalir == true){
                    Intent data = new Intent();
                    setResult(RESULT_OK, data);
                }

                finish();
                // Must follow finish(). The enter animation is transladar_estatico, and 0 means no
                // exit animation.
                overridePendingTransition(R.anim.transladar_estatico, 0);

                manejado = true;
            }
        }

        // True only when the activity finished; closing help or details returns false.
        return manejado;
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event){
        // Only the back key is intercepted; every other key keeps its default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            return manejarRetroceso();
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    //endregion

    //region ============ Ciclo de activity ============

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getActionBar().setDisplayHomeAsUpEnabled(true);

        // The saved locale is applied before any string is read, so the title comes out in that
        // language.
        AppUtils.applySavedLocale(this);

        //Pone el título según idioma
        setTitle(getApplicationContext().getResources().getString(R.string.txt_backup_manualBackupActivityTitle));

        formatoFecha = DateFormat.getDateFormat(this);
        formatoHora = DateFormat.getTimeFormat(this);

        cargarPreferencias();

        // Must come before inicializarVistas, which looks up views by id and would get null
        // without the layout.
        setContentView(R.layout.actividad_sincronizar_manualmente);

        inicializarVistas();

        registrarPantalla();
    }

    private void inicializarVistas(){
        //Aplica fuente de usuario al contenido de la actividad
        View responsableScroll = findViewById(R.id.principal_linearLayout_sincronizacion);
        AppUtils.applyFontToViews(this.getApplicationContext(), responsableScroll, estiloPrincipal);

        TextView flechaAbajo = (TextView) findViewById(R.id.flechaAbajo_textView_sincronizacion);
        AppUtils.applyFontToViews(this.getApplicationContext(), flechaAbajo, estiloFlechas);
        TextView flechaArriba = (TextView) findViewById(R.id.flechaArriba_textView_sincronizacion);
        AppUtils.applyFontToViews(this.getApplicationContext(), flechaArriba, estiloFlechas);


        ultimaModificacionBd = ContentRecordWriter.getDbLastModification(this.getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    //endregion

    //region ============ MENU (Vistas "extra") ============

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sincronizacion_manual, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean eventoManejado = false;

        // Any item other than help, including the home-as-up button enabled in onCreate, runs
        // manejarRetroceso before the default handling, so up acts like back.
        switch (item.getItemId()){
            case R.id.ayuda_item_menuEncabezadoSincronizacion: //Muestra la ayuda detallada.
                mostrarAyudaDetallada();
                eventoManejado = true;
                break;

            default:
                manejarRetroceso();
                eventoManejado = super.onOptionsItemSelected(item);
                break;
        }

        return eventoManejado;
    }

    private void mostrarAyudaDetallada(){
        //Sólo permite una ayuda en pantalla, destruyéndola y creándola desde cero.

        registrarEvento("Menu Item", "Click", "Help");

        LinearLayout layoutAyuda = (LinearLayout) findViewById(R.id.ayuda_linearLayout_sincronizacionManual);

        if (layoutAyuda != null){
            // Cleared first so repeated menu taps replace the help instead of stacking copies.
            layoutAyuda.removeAllViews();

            LayoutInflater inflater = getLayoutInflater();
            View ayudaDetallada;

            ayudaDetallada = inflater.inflate(R.layout.ayuda_principal, null);


            //Agrego contenido de la ayuda
            LinearLayout panelAyuda = (LinearLayout) ayudaDetallada.findViewById(R.id.contenidoAyuda_ayuda);
            agregarContenidoAyuda(panelAyuda);

            //Aplico fuente de usuario
            AppUtils.applyFontToViews(this.getApplicationContext(), ayudaDetallada, estiloAyuda);

            layoutAyuda.addView(ayudaDetallada);

            // Set only when the container exists. manejarRetroceso reads it to decide whether back
            // closes help.
            ayudaAbierta = true;
        }

        //Animación de entrada
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.transladar_entrar_abajo_arriba);
        // reset and clearAnimation make the entrance replay from the start each time help opens.
        animation.reset();

        layoutAyuda.clearAnimation();
        layoutAyuda.startAnimation(animation);
    }

    /**
     * The view argument is unused, so this is also called with null. Removes the help with no exit
     * animation.
     */
    public void cerrarAyuda(View v) {
        //Permite cerrar la ayuda, destruyéndola de su viewgroup.

        LinearLayout colector = (LinearLayout) findViewById(R.id.ayuda_linearLayout_sincronizacionManual);
        colector.removeAllViews();
        ayudaAbierta = false;
    }

    //endregion
}
