/*
 * Flashes the camera torch, from an accessibility service, when chosen apps post notifications.
 * Each event's package name is looked up first in the saved notification app list and then in the
 * message app list. On a match, unless the quiet-hours check for that list says to stay dark, a
 * fresh AsyncTask opens the camera, blinks the torch from a background loop and releases the
 * camera when the loop ends. The loop runs while a shared boolean for its list stays true, and a
 * Handler clears that boolean two seconds after the start. Settings come from two
 * SharedPreferences files and are re-read on each quiet-hours check.
 */
package destiny.flashonCALLandsms.receptor;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReceptorNotificaciones extends AccessibilityService {

    AudioManager amanager;

    /**
     * Guards onServiceConnected so the service info is set once per connection; onInterrupt clears
     * it again.
     */
    boolean isInit = false;
    /**
     * Keep the blink loop of each kind running. Each is set true when a task starts and false by a
     * delayed Handler, and is read by doInBackground on a worker thread.
     */
    boolean vivoNotificaciones = true;
    boolean vivoMensajes = true;

    /**
     * Hold only the most recent task of each kind; an earlier task keeps running on its own after
     * its field is replaced.
     */
    HiloFlashMensajes hiloMensajes;
    HiloFlashNotificaciones hiloNotificaciones;

    //Permite SharedPreferences
    SharedPreferences configuracionMensajes;
    SharedPreferences configuracionNotificaciones;

    //Datos SharedPreferences Mensajes
    int mensajes_tiempoFlash;
    /**
     * Defaults match those used wherever these keys are read: quiet hours from 23:00 to 8:00,
     * quiet mode off unless stored true, and a 1500 ms flash time.
     */
    boolean mensajes_modoNoche;
    String mensajes_horaFrom;
    String mensajes_minutosFrom;
    String mensajes_horaTo;
    String mensajes_minutosTo;
    /**
     * The app list is a " - " separated string of package names; esSMS and esNotificacion read it
     * from the preferences directly rather than from these fields.
     */
    String cachoCadenaMensajes;

    //Datos SharedPreferences Notificaciones
    int notificaciones_tiempoFlash;
    boolean notificaciones_modoNoche;
    String notificaciones_horaFrom;
    String notificaciones_minutosFrom;
    String notificaciones_horaTo;
    String notificaciones_minutosTo;
    String cachoCadenaNotificaciones;

    /**
     * Loads both settings files once at creation; esModoNoche reloads the same fields on each
     * matching event, so later changes in the preferences are picked up without restarting the
     * service.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        //Gestion acceso al sistema audio
        amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        //Leer preferencias de la base de datos para los mensajes
        configuracionMensajes = getSharedPreferences("configuracionMensajes", Context.MODE_PRIVATE);
        //Obtenemos los datos de la configuracion
        mensajes_tiempoFlash = configuracionMensajes.getInt("tiempoFlash", 1500);
        mensajes_modoNoche = configuracionMensajes.getBoolean("modoNoche", false);
        mensajes_horaFrom = configuracionMensajes.getString("horaFrom", "23");
        mensajes_minutosFrom = configuracionMensajes.getString("minutosFrom", "00");
        mensajes_horaTo = configuracionMensajes.getString("horaTo", "8");
        mensajes_minutosTo = configuracionMensajes.getString("minutosTo", "00");
        cachoCadenaMensajes = configuracionMensajes.getString("cachoCadenaMensajes", "");

        //Leer preferencias de la base de datos para las notificaciones
        configuracionNotificaciones = getSharedPreferences("configuracionNotificaciones", Context.MODE_PRIVATE);

        //Obtenemos los datos de la configuracion
        notificaciones_tiempoFlash = configuracionNotificaciones.getInt("tiempoFlash", 1500);
        notificaciones_modoNoche = configuracionMensajes.getBoolean("modoNoche", false);
        notificaciones_horaFrom = configuracionNotificaciones.getString("horaFrom", "23");
        notificaciones_minutosFrom = configuracionNotificaciones.getString("minutosFrom", "00");
        notificaciones_horaTo = configuracionNotificaciones.getString("horaTo", "8");
        notificaciones_minutosTo = configuracionNotificaciones.getString("minutosTo", "00");
        cachoCadenaNotificaciones = configuracionNotificaciones.getString("cachoCadenaNotificaciones", "");

    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Only this event type is requested in onServiceConnected, so other types are not expected
        // here.
        if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {

            // String.valueOf turns a null package name into the text "null", so the lookups below
            // always get a non-null string.
            String packageName = String.valueOf(event.getPackageName());

            // The notification list is checked first, so a package found in both lists only blinks
            // with the notification settings.
            if (esNotificacion(packageName)) { //Si es una notificacion accede aqui.
                // esModoNoche returns true inside the quiet window, and the blink is then skipped
                // entirely.
                if (!esModoNoche(configuracionNotificaciones.getBoolean("modoNoche", false), true)) { //Comprobar si estamos en modo noche para las notificaciones

                    // Set here, not when a task ends, so a reset still pending from an earlier
                    // event cannot leave a later task looping.
                    vivoNotificaciones = true;
                    hiloNotificaciones = new HiloFlashNotificaciones();
                    hiloNotificaciones.execute();

                    // A Handler built without a looper binds to the current thread, here the main
                    // one, where the flag is cleared after 2000 ms. With the default flash time
                    // each phase sleeps 2000 ms, so the loop tests the flag again at about 4000
                    // ms, finds it false and ends after a single on/off cycle.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            vivoNotificaciones = false;
                        }
                    }, 2000); //2000 = 2 seg
                }

            } else if (esSMS(packageName)) {
                if (!esModoNoche(configuracionMensajes.getBoolean("modoNoche", false), false)) {//Comprobar si estamos en modo noche para los mensajes

                    // Same flow as the notification branch, with the message flag, task and
                    // settings.
                    vivoMensajes = true;
                    hiloMensajes = new HiloFlashMensajes();
                    hiloMensajes.execute();

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            vivoMensajes = false;
                        }
                    }, 2000); //2000 = 2 seg
                }
            }
        }
    }


    /**
     * One blink run. onPreExecute and onPostExecute run on the main thread and own the camera.
     * doInBackground only times the phases and asks for torch changes through publishProgress,
     * which onProgressUpdate applies on the main thread.
     */
    private class HiloFlashNotificaciones extends AsyncTask<Void, Integer, Boolean> {
        private Camera.Parameters parametrosCamaraNotificaciones;
        boolean enciendoFlashNotificaciones = false;
        Camera camaraNotificaciones;

        /**
         * On a newly constructed task the camera field is still null, so when called from
         * onPreExecute this throws inside the try and only logs. It touches only this task's own
         * field.
         */
        private void liberarCamara() {
            try {
                Log.e("RECEPTORNOTIS", "LIBERO LA CAMARA");
                camaraNotificaciones.stopPreview();
                camaraNotificaciones.release();
                camaraNotificaciones = null;
            } catch (Exception e) {
                Log.e("RECEPTORNOTIS", "LA CAMARA YA ESTABLA LIBRE");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("RECEPTORNOTIS", "ARRANCO HILO");

            liberarCamara();
            try {
                // Camera.open throws if the camera cannot be opened, for example while another
                // task still holds it. The empty catch then leaves camaraNotificaciones null, and
                // the later torch and release calls fail inside their own try blocks.
                camaraNotificaciones = Camera.open();
                parametrosCamaraNotificaciones = camaraNotificaciones.getParameters();
                parametrosCamaraNotificaciones.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camaraNotificaciones.setParameters(parametrosCamaraNotificaciones);
                // The torch is lit here, before the first loop pass, so it is already on when
                // doInBackground sends its first 1.
                camaraNotificaciones.startPreview();
                Log.e("RECEPTORNOTIS", "ARRANCO LA CAMARA");
            } catch (Exception e) {/**CATH VACIO**/}
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The condition is tested only after a full on/off pair, so clearing the flag never
            // cuts a cycle short, and the last phase sent is always off.
            while (vivoNotificaciones) {
                if (!enciendoFlashNotificaciones) { //Actua de interruptor. Cada ejecucion cambia el estado por el contrario.
                    enciendoFlashNotificaciones = true;
                    publishProgress(1);
                    try {
                        // Each phase lasts tiempoFlash + 500 ms: 2000 ms with the default of 1500.
                        // An interruption only prints, and the phase ends early.
                        Thread.sleep(notificaciones_tiempoFlash + 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    enciendoFlashNotificaciones = false;
                    publishProgress(2);
                    try {
                        Thread.sleep(notificaciones_tiempoFlash + 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }

        /**
         * Runs on the main thread. 1 lights the torch and 2 turns it off, reusing the Parameters
         * read in onPreExecute. Failures, including a camera that never opened, are swallowed.
         */
        protected void onProgressUpdate(Integer... values) {
            switch (values[0]) {
                case 1:
                    try {
                        parametrosCamaraNotificaciones.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camaraNotificaciones.setParameters(parametrosCamaraNotificaciones); //Enciende FLASH

                    } catch (Exception e) {

                    }
                    break;
                case 2:
                    try {
                        parametrosCamaraNotificaciones.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camaraNotificaciones.setParameters(parametrosCamaraNotificaciones); //Apaga FLASH
                    } catch (Exception e) {

                    }
                    break;
            }
        }

        /**
         * Runs on the main thread once the loop has returned, and leaves camaraNotificaciones null
         * so this task holds no camera afterwards.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            Log.e("RECEPTORNOTIS", "MUERE HILO DE NOTIFICACIONES");
            try {
                parametrosCamaraNotificaciones.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camaraNotificaciones.setParameters(parametrosCamaraNotificaciones); //Apaga FLASH
                // The flash is switched off before the preview is stopped and the camera released.
                camaraNotificaciones.stopPreview();
                camaraNotificaciones.release();
                camaraNotificaciones = null;
            } catch (Exception e) {
                Log.e("RECEPTORNOTIS", "VALLA UN ERROR INESPERADO");
            }
        }
    }

    /**
     * Same life cycle as HiloFlashNotificaciones, timed by mensajes_tiempoFlash and stopped by
     * vivoMensajes; it also logs torch failures.
     */
    private class HiloFlashMensajes extends AsyncTask<Void, Integer, Boolean> {
        private Camera.Parameters parametrosCamaraMensajes;
        boolean enciendoFlashMensajes = false;
        Camera camaraMensajes;

        private void liberarCamara() {
            try {
                Log.e("RECEPTORNOTIS", "LIBERO LA CAMARA");
                camaraMensajes.stopPreview();
                camaraMensajes.release();
                camaraMensajes = null;
            } catch (Exception e) {
                Log.e("RECEPTORNOTIS", "LA CAMARA YA ESTABLA LIBRE");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("RECEPTORNOTIS", "ARRANCO HILO");

            liberarCamara();
            try {
                // If another task still holds the camera, open throws and the empty catch leaves
                // camaraMensajes null, so this run changes no torch state.
                camaraMensajes = Camera.open();
                parametrosCamaraMensajes = camaraMensajes.getParameters();
                parametrosCamaraMensajes.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camaraMensajes.setParameters(parametrosCamaraMensajes);
                camaraMensajes.startPreview();
                Log.e("RECEPTORNOTIS", "ARRANCO LA CAMARA");
            } catch (Exception e) {/**CATH VACIO**/}
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Stops after the on/off pair in which vivoMensajes was cleared, with the same timing
            // as the notification task.
            while (vivoMensajes) {
                if (!enciendoFlashMensajes) { //Actua de interruptor. Cada ejecucion cambia el estado por el contrario.
                    enciendoFlashMensajes = true;
                    publishProgress(1);
                    try {
                        // Only InterruptedException is caught here, which is all that Thread.sleep
                        // declares.
                        Thread.sleep(mensajes_tiempoFlash + 500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    enciendoFlashMensajes = false;
                    publishProgress(2);
                    try {
                        Thread.sleep(mensajes_tiempoFlash + 500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }

        /**
         * Same codes as the notification task, 1 on and 2 off, run on the main thread, but
         * failures are logged.
         */
        protected void onProgressUpdate(Integer... values) {
            switch (values[0]) {
                case 1:
                    try {
                        parametrosCamaraMensajes.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camaraMensajes.setParameters(parametrosCamaraMensajes); //Enciende FLASH

                    } catch (Exception e) {
                        Log.e("RECEPTORNOTIS", "ERROR AL ENCENDER EL FLASH");
                    }
                    break;
                case 2:

                    try {
                        parametrosCamaraMensajes.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camaraMensajes.setParameters(parametrosCamaraMensajes); //Apaga FLASH
                    } catch (Exception e) {
                        Log.e("RECEPTORNOTIS", "ERROR AL APAGAR EL FLASH");
                    }
                    break;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Log.e("RECEPTORNOTIS", "MUERE HILO DE MENSAJES");

            // Any failure, such as a camera that never opened, skips the remaining release steps
            // and is only logged.
            try {
                parametrosCamaraMensajes.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camaraMensajes.setParameters(parametrosCamaraMensajes); //Apaga FLASH
                camaraMensajes.stopPreview();

                camaraMensajes.release();
                camaraMensajes = null;
            } catch (Exception e) {
                Log.e("RECEPTORNOTIS", "ERROR INESPERADO JOR JOR JOR");
            }
        }
    }

    /**
     * Reads the list from the preferences on each call, so newly saved apps count without a
     * restart.
     */
    private boolean esNotificacion(String packageName) {

        // Example: a stored list "com.a - com.b - " becomes " - com.a - com.b - ", which contains
        // " - com.b - " but not " - com.bb - " or " - b - ". An entry must be followed by " - " to
        // match, so a last entry stored without the trailing separator is not found.
        Log.e("RECEPTORNOTIS", "Nombre paquete --> " + packageName);
        Log.e("RECEPTORNOTIS", "Cadena apps --> " + configuracionNotificaciones.getString("cachoCadenaNotificaciones", ""));
        // Matches when the package name is a whole entry of the " - " joined string.
        boolean esNotificacion = (" - " + configuracionNotificaciones.getString("cachoCadenaNotificaciones", "")).contains(" - " + packageName + " - ");
        Log.e("RECEPTORNOTIS", "Es notificacion --> " + esNotificacion);


        return esNotificacion;
    }

    /**
     * Reached only after esNotificacion fails; returns true when the package is a whole entry of
     * the message list.
     */
    private boolean esSMS(String packageName) {

        Log.e("RECEPTORNOTIS", "Nombre paquete --> " + packageName);
        Log.e("RECEPTORNOTIS", "Cadena apps --> " + configuracionMensajes.getString("cachoCadenaMensajes", ""));
        // Same entry rule as esNotificacion, applied to the message list.
        boolean esSms = (" - " + configuracionMensajes.getString("cachoCadenaMensajes", "")).contains(" - " + packageName + " - ");
        Log.e("RECEPTORNOTIS", "Es notificacion --> " + esSms);

        return esSms;
    }

    /**
     * The system may call this again after onInterrupt; isInit makes repeated calls without an
     * interrupt leave the service info as it is.
     */
    @Override
    protected void onServiceConnected() {
        if (isInit)
            return;

        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // Only notification state changes reach onAccessibilityEvent; FEEDBACK_SPOKEN is the
        // feedback type declared to the system.
        info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
        setServiceInfo(info);

        isInit = true;
    }

    /**
     * Returns true when quiet mode is on and the current time falls in the window, meaning the
     * blink must be skipped; esNotificacion picks which list's hours are used. It also reloads
     * every settings field, which keeps the tiempoFlash values read by the blink tasks current.
     */
    private boolean esModoNoche(boolean estadoModoNoche, boolean esNotificacion) {
        boolean modoNoche = true;

        configuracionMensajes = getSharedPreferences("configuracionMensajes", Context.MODE_PRIVATE);
        //Obtenemos los datos de la configuracion
        mensajes_tiempoFlash = configuracionMensajes.getInt("tiempoFlash", 1500);
        mensajes_modoNoche = configuracionMensajes.getBoolean("modoNoche", false);
        mensajes_horaFrom = configuracionMensajes.getString("horaFrom", "23");
        mensajes_minutosFrom = configuracionMensajes.getString("minutosFrom", "00");
        mensajes_horaTo = configuracionMensajes.getString("horaTo", "8");
        mensajes_minutosTo = configuracionMensajes.getString("minutosTo", "00");
        cachoCadenaMensajes = configuracionMensajes.getString("cachoCadenaMensajes", "");

        //Leer preferencias de la base de datos para las notificaciones
        configuracionNotificaciones = getSharedPreferences("configuracionNotificaciones", Context.MODE_PRIVATE);

        //Obtenemos los datos de la configuracion
        notificaciones_tiempoFlash = configuracionNotificaciones.getInt("tiempoFlash", 1500);
        notificaciones_modoNoche = configuracionMensajes.getBoolean("modoNoche", false);
        notificaciones_horaFrom = configuracionNotificaciones.getString("horaFrom", "23");
        notificaciones_minutosFrom = configuracionNotificaciones.getString("minutosFrom", "00");
        notificaciones_horaTo = configuracionNotificaciones.getString("horaTo", "8");
        notificaciones_minutosTo = configuracionNotificaciones.getString("minutosTo", "00");
        cachoCadenaNotificaciones = configuracionNotificaciones.getString("cachoCadenaNotificaciones", "");

        // With quiet mode off, no times are parsed and the answer is false.
        if (estadoModoNoche) {
            int fromHour;
            int fromMinute;
            int toHour;
            int toMinute;

            if (esNotificacion) {
                Log.e("RECEPTORNOTIS", "Es notificacion");
                fromHour = Integer.parseInt(configuracionNotificaciones.getString("horaFrom", "23"));
                fromMinute = Integer.parseInt(configuracionNotificaciones.getString("minutosFrom", "00"));
                toHour = Integer.parseInt(configuracionNotificaciones.getString("horaTo", "8"));
                toMinute = Integer.parseInt(configuracionNotificaciones.getString("minutosTo", "00"));
            } else {
                Log.e("RECEPTORNOTIS", "Es mensaje");
                fromHour = Integer.parseInt(configuracionMensajes.getString("horaFrom", "23"));
                fromMinute = Integer.parseInt(configuracionMensajes.getString("minutosFrom", "00"));
                toHour = Integer.parseInt(configuracionMensajes.getString("horaTo", "8"));
                toMinute = Integer.parseInt(configuracionMensajes.getString("minutosTo", "00"));
            }

            Date hora_inicio = null;
            Date hora_fin = null;
            Date hora_actual = null;

            try {
                // Values are joined without zero padding, so 23 and 0 give "23:0";
                // SimpleDateFormat still reads the single-digit minute.
                String hora_inicio_formateado = fromHour + ":" + fromMinute;
                hora_inicio = new SimpleDateFormat("HH:mm").parse(hora_inicio_formateado);
                Log.e("modoNOCHE", "horaInicio --> " + hora_inicio);

                String hora_fin_formateado = toHour + ":" + toMinute;
                hora_fin = new SimpleDateFormat("HH:mm").parse(hora_fin_formateado);
                Log.e("modoNOCHE", "horaFin --> " + hora_fin);

                // Formatting and reparsing the current time drops the date and seconds, so all
                // three Dates fall on the same day and compare by hour and minute only.
                String hora_actual_formateado = new SimpleDateFormat("HH:mm").format(new Date());
                hora_actual = new SimpleDateFormat("HH:mm").parse(hora_actual_formateado);
                Log.e("modoNOCHE", "horaActual --> " + hora_actual);


            } catch (ParseException e) {
                e.printStackTrace();
            }

            //Fuera del intervalo [inicio, fin], salvo cuando el intervalo cruza la medianoche
            if (hora_actual.compareTo(hora_inicio) < 0 || hora_actual.compareTo(hora_fin) > 0 || hora_actual == null) {
                // Traced with the default window 23:00 to 8:00, which crosses midnight: at 12:00
                // the outer test holds and so does (12:00 >= 8:00) && (12:00 <= 23:00), so the
                // flash is allowed; at 2:00 neither comparison in the brackets holds and quiet
                // mode stays. For a window 1:00 to 5:00, 3:00 fails the outer test and stays
                // silenced, while 6:00 passes the first inner term.
                if (hora_fin.compareTo(hora_inicio) >= 0 || (hora_actual.compareTo(hora_inicio) >= 0 || hora_actual.compareTo(hora_fin) >= 0) && hora_actual.compareTo(hora_inicio) <= 0 || hora_actual == null)
                    modoNoche = false;
            }

            if (modoNoche) {
                Log.e("RECEPTORNOTIS", "Es modo noche");
            }

        } else modoNoche = false;

        return modoNoche;
    }

    /**
     * Clears isInit so the next onServiceConnected sets the service info again; running blink
     * tasks are left as they are.
     */
    @Override
    public void onInterrupt() {
        isInit = false;
    }
}
