/*
 * Blinks the camera flash in torch mode while the phone rings, unless night mode is on and the
 * current time falls in the stored window. onCreate loads settings from the
 * "configuracionLlamadas" preferences and registers a receiver for phone-state broadcasts. That
 * receiver attaches one call-state listener. On RINGING the listener starts a HiloFlash task after
 * a 100 ms delay, and on any other state it stops the task and releases the camera. The listener
 * and the task share the camara field and the vivo, vivoExterior, control and contHilos flags,
 * which the task reads in its loop and the listener clears to end it.
 */
package destiny.flashonCALLandsms.servicio;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import androidx.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Servicio extends Service {
    /**
     * Loop condition of HiloFlash.doInBackground. It is set true just before a task starts, and
     * set false by endingCall, onDestroy, a camera-open failure or the task's own end callbacks.
     */
    boolean vivo = true;
    /**
     * Static second stop flag, checked at the end of each loop pass; once it is false the task
     * clears vivo and leaves its loop.
     */
    static boolean vivoExterior;
    Camera.Parameters parametrosCamara;
    /**
     * One camera handle shared by the service, listener and task. Every path stops preview,
     * releases it and sets it to null, so a later open starts from a released camera.
     */
    Camera camara;
    boolean enabled;
    /**
     * Extra milliseconds added to the 600 ms of each on phase and each off phase. With 400, each
     * phase lasts 1000 ms, so one blink cycle takes 2000 ms.
     */
    int tiempoFlash;
    boolean modoNoche;
    /**
     * Kept as strings and turned into numbers with Integer.parseInt in modoNoche(), so a
     * non-numeric stored value throws there.
     */
    String horaFrom, minutosFrom, horaTo, minutosTo;
    SharedPreferences configuracionLlamadas;
    HiloFlash hilo;
    PhoneStateListener phoneListener;
    /**
     * Gates the blink step inside the loop. When it is false, the loop keeps checking the stop
     * flags without touching the flash.
     */
    boolean control = true;
    /**
     * Zero when no flash task is running. incommingCall only starts a task at zero, so repeated
     * RINGING events never stack tasks.
     */
    int contHilos = 0;

    @Override
    public void onCreate() {
        Log.e("SERVICIO", "CREO EL SERVICIO");

        try {

            // Defaults apply when a key is absent: no extra flash time, night mode off, and a
            // window from 23:00 to 8:00.
            configuracionLlamadas = getSharedPreferences("configuracionLlamadas", Context.MODE_PRIVATE);
            tiempoFlash = configuracionLlamadas.getInt("tiempoFlash", 0);
            modoNoche = configuracionLlamadas.getBoolean("modoNoche", false);
            horaFrom = configuracionLlamadas.getString("horaFrom", "23");
            minutosFrom = configuracionLlamadas.getString("minutosFrom", "00");
            horaTo = configuracionLlamadas.getString("horaTo", "8");
            minutosTo = configuracionLlamadas.getString("minutosTo", "00");

            // Y registro
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PHONE_STATE");
            // Registered here and unregistered in onDestroy, so the receiver lives exactly as long
            // as the service.
            registerReceiver(callReceiver, filter);
        } catch (Exception e) {
            Toast.makeText(this, "Something was wrong, but the fist time is normal", Toast.LENGTH_SHORT).show();
        }

        try {
            if (camara != null) { // cierro la cámara
                camara.stopPreview();
                camara.release();
                camara = null;
            }
        } catch (Exception ex) {
            Log.e("SERVICIO", "HILO CANCELADO");
        }


    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private final BroadcastReceiver callReceiver = new BroadcastReceiver() {
        // Counts handled call-state changes since the last non-ringing state. The nested listener
        // increments and resets this field, not the task's own cont.
        int cont = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The first PHONE_STATE broadcast registers the listener; later ones find it in place.
            // onDestroy removes it.
            if (phoneListener != null) return;
            phoneListener = new MyPhoneStateListener();
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // LISTEN_CALL_STATE makes onCallStateChanged fire on each change among idle, ringing
            // and off-hook.
            telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        }

        class MyPhoneStateListener extends PhoneStateListener {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                Log.e("SERVICIO", "ESTADO --> " + state);

                // Vuelvo a leer la configuración.
                configuracionLlamadas = getSharedPreferences("configuracionLlamadas", Context.MODE_PRIVATE);
                tiempoFlash = configuracionLlamadas.getInt("tiempoFlash", 0);
                modoNoche = configuracionLlamadas.getBoolean("modoNoche", false);
                horaFrom = configuracionLlamadas.getString("horaFrom", "23");
                minutosFrom = configuracionLlamadas.getString("minutosFrom", "00");
                horaTo = configuracionLlamadas.getString("horaTo", "8");
                minutosTo = configuracionLlamadas.getString("minutosTo", "00");
                // Inside the night window the whole event is ignored: nothing is counted, started
                // or stopped.
                if (!modoNoche()) {
                    // With "llamadas" off, no state is handled or counted: the flash neither starts
                    // nor stops here.
                    boolean saltaFlash = configuracionLlamadas.getBoolean("llamadas", false);
                    if (saltaFlash) {
                        // Trace: RINGING makes cont 1 and starts the flash. A repeated RINGING
                        // makes it 2 and is skipped. IDLE or OFFHOOK then ends the flash and
                        // resets cont to 0.
                        cont++;
                        switch (state) {
                            case TelephonyManager.CALL_STATE_RINGING: {
                                Log.e("SERVICIO", "LLAMADA ENTRANTE");
                                if (cont <= 1) {
                                    Handler handler = new Handler();
                                    // The task starts 100 ms after the ring is seen, not inline in
                                    // the listener callback.
                                    handler.postDelayed(
                                            new Runnable() {
                                                public void run() {
                                                    incommingCall();

                                                }
                                            }, 100);
                                }
                                break;
                            }
                            default: {
                                if (cont > 0) {
                                    endingCall();

                                }
                                cont = 0;
                                Log.e("SERVICIO", "LLAMADA ATENDIDA O PERDIDA");
                                try {
                                    // Releases the camera once more in case the task left it open.
                                    // endingCall normally nulls it first, so this is then skipped.
                                    if (camara != null) { // cierro la cámara
                                        camara.stopPreview();
                                        camara.release();
                                        camara = null;
                                    }

                                } catch (Exception excep) {
                                    Log.e("SERVICIO", "NO ES POSIBLE VOLVER A CERRAR LA CAMARA");
                                }

                                break;
                            }
                        }

                    }
                }
            }
            /**
             * Arranca el hilo del flash si no hay ninguno en marcha.
             */
            private void incommingCall() {
                if (contHilos == 0) {
                    contHilos++;
                    // A previous endingCall left control, vivo and vivoExterior false. Without
                    // resetting them here, the new task's loop would exit at once.
                    control = true;
                    Log.e("LLAMADA", "LLAMADA DETECTADA - EL TELEFONO SUENA");

                    // Creo el hilo y comienzo a ejecuarlo
                    Log.e("SERVICIO", "CREO EL HILO " + contHilos);
                    vivo = true;
                    vivoExterior = true;
                    hilo = new HiloFlash();
                    // execute runs onPreExecute on the main thread, which opens the camera, then
                    // runs doInBackground on a worker thread.
                    hilo.execute();

                }
            }

            private void endingCall() {
                Log.e("LLAMADA", "LLAMADA ATENDIDA POR EL USUARIO - EL TELEFONO NO SUENA");
                Log.e("SERVICIO", "MATO EL HILO");
                // Clearing both flags ends the loop after its current sleep, or sooner once cancel
                // interrupts that sleep.
                vivo = false;
                contHilos = 0;
                control = false;
                vivoExterior = false;

                try {
                    // cancel(true) interrupts the worker, so its Thread.sleep throws. The catch
                    // only prints, and the loop then sees vivo false. When no task was ever
                    // started, hilo is null and the resulting NullPointerException is caught and
                    // logged.
                    hilo.cancel(true);
                    hilo = null;
                } catch (Exception ex) {
                    Log.e("SERVICIO", "EL HILO YA ESTABA CERRADO CORRECTAMENTE");
                }

                try {
                    if (camara != null) { // cierro la cámara
                        camara.stopPreview();
                        camara.release();
                        camara = null;
                    }

                } catch (Exception exx) {
                    Log.e("SERVICIO", "NO ES POSIBLE VOLVER A CERRAR LA CAMARA");
                }

            }
        }
    };


    @Override
    public void onDestroy() {
        Log.e("SERVICIO", "PASO POR EL ONDESTROY Y PARO EL RECEIVER");
        // Cuando quiera cerrar el servicio, que se pare todo
        unregisterReceiver(callReceiver);
        // LISTEN_NONE detaches the call-state listener so no more callbacks reach this stopped
        // service.
        if (phoneListener != null) ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        vivo = false; // vivo es el temporizador del flash. Luego el callreceiver tiene el suyo propio
        if (camara != null) { // cierro la cámara
            camara.stopPreview();
            camara.release();
            camara = null;
        }
    }

    /**
     * Indica si el modo noche está activo a la hora actual.
     */
    private boolean modoNoche() {
        // Recomputed from scratch on every call; it returns false whenever night mode is off.
        enabled = false;
        // Comprobar si modoNoche está activo.
        modoNoche = configuracionLlamadas.getBoolean("modoNoche", false); // compruebo si modoNoche está activo


        if (modoNoche) { // me cojo los datos para saber si modoNoche debe estar activado.
            int horaFromInt = Integer.parseInt(horaFrom);
            int minutosFromInt = Integer.parseInt(minutosFrom);
            int horaToInt = Integer.parseInt(horaTo);
            int minutosToInt = Integer.parseInt(minutosTo);

            Date horaInicio = null;
            Date horaFin = null;
            Date horaActual = null;

            try {
                // Parsing "HH:mm" yields a time on the same base day for each value, so compareTo
                // compares only time of day. Integers drop leading zeros ("08","00" becomes
                // "8:0"), which this pattern still parses.
                horaInicio = new SimpleDateFormat("HH:mm").parse(horaFromInt + ":" + minutosFromInt);
                Log.e("modoNOCHE", "horaInicio --> " + horaInicio);
                horaFin = new SimpleDateFormat("HH:mm").parse(horaToInt + ":" + minutosToInt);
                Log.e("modoNOCHE", "horaFin --> " + horaFin);
                // The current time is formatted and then parsed back so it lands on the same base
                // day as the two bounds.
                String hora = new SimpleDateFormat("HH:mm").format(new Date());
                horaActual = new SimpleDateFormat("HH:mm").parse(hora);
                Log.e("modoNOCHE", "horaActual --> " + horaActual);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Same-day window: with 13:00 to 15:00, a time of 14:30 is at or after the start and
            // at or before the end, so night mode applies.
            if ((horaActual.compareTo(horaInicio) >= 0 && horaActual.compareTo(horaFin) <= 0) && horaActual != null) {
                enabled = true;
            } else if (horaFin.compareTo(horaInicio) < 0) {
                // El intervalo pasa de medianoche
                if ((horaActual.compareTo(horaInicio) < 0 && horaActual.compareTo(horaFin) < 0)
                        || horaActual.compareTo(horaInicio) > 0 && horaActual != null) {
                    enabled = true;
                }
            }
        }
        return enabled;
    }

    /**
     * Crea un hilo que apaga y enciende el flash.
     */
    private class HiloFlash extends AsyncTask<Void, Integer, Boolean> {
        /**
         * True during the on phase, which stops a new blink step from starting while one is still
         * in progress.
         */
        boolean enciendoFlash = false;
        int cont = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Adds 600 per phase, so one full cycle adds 1200 regardless of tiempoFlash.
            cont = 0;
            try {
                if (camara != null) { // cierro la cámara
                    camara.stopPreview();
                    camara.release();
                    camara = null;
                }

                // If opening or reading the camera throws, vivo becomes false and doInBackground
                // leaves its loop without blinking.
                camara = Camera.open(); // Abro la cámara
                parametrosCamara = camara.getParameters(); // Saco los parametros de la cámara
                camara.startPreview();
            } catch (Exception e) {
                Log.e("SERVICIO",  "FALLA EL FLASH");
                vivo = false;
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            while (vivo) {
                if (control) {
                    if (!enciendoFlash) {
                        enciendoFlash = true;
                        if (vivo) {
                            // publishProgress hands the code to onProgressUpdate on the main
                            // thread, where the camera is changed. While running this sends 1 (on)
                            // then 2 (off); if vivo drops mid-step, the order reverses.
                            publishProgress(1);
                        } else {
                            publishProgress(2);
                        }
                        try {
                            Thread.sleep(tiempoFlash + 600);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cont = cont + 600;
                        enciendoFlash = false;
                        if (vivo) {
                            publishProgress(2);
                        } else {
                            publishProgress(1);
                        }
                        try {
                            Thread.sleep(tiempoFlash + 600);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cont = cont + 600;
                    }
                }
                // vivoExterior is static, so clearing it anywhere stops whichever task is running.
                if (!vivoExterior) {
                    vivo = false;
                }
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Code 1 sets FLASH_MODE_TORCH and code 2 sets FLASH_MODE_OFF. Other values are
            // ignored.
            switch (progress[0]) {
                case 1:

                    try {
                        Log.e("SERVICIO", "ENCIENDO EL FLASH");
                        // Once the camera has been released camara is null, and the resulting
                        // exception is caught and only logged.
                        parametrosCamara = camara.getParameters();
                        parametrosCamara.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camara.setParameters(parametrosCamara);
                    } catch (Exception ex) {
                        Log.e("SERVICIO", "ERROR CON LOS PARAMETROS FLASH ENCENDIDO");
                    }
                    break;

                case 2:

                    try {
                        Log.e("SERVICIO", "APAGO EL FLASH");
                        parametrosCamara = camara.getParameters();
                        parametrosCamara.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camara.setParameters(parametrosCamara);
                    } catch (Exception ex) {
                        Log.e("SERVICIO",  "ERROR CON LOS PARAMETROS FLASH APAGADO");
                    }
                    break;
            }
        }

        @Override
        protected void onCancelled() {
            // Runs on the main thread after cancel, in place of onPostExecute. Resetting contHilos
            // lets the next ring start a new task.
            vivo = false;
            contHilos = 0;
            try {
                if (camara != null) { // cierro la cámara
                    camara.stopPreview();
                    camara.release();
                    camara = null;
                }
            } catch (Exception ex) {
                Log.e("SERVICIO", "HILO CANCELADO");
            }
        }

        @Override
        protected void onPostExecute(Boolean destruye) {
            Log.e("SERVICIO", "HILO HA TERMINADO - APAGO EL FLASH");
            try {
                if (camara != null) { // cierro la cámara
                    camara.stopPreview();
                    camara.release();
                    camara = null;
                }
            } catch (Exception ex) {
                Log.e("SERVICIO", "NO ES POSIBLE VOLVER A CERRAR LA CAMARA");
            }
            vivo = false;
            // Returning contHilos to zero lets incommingCall start a fresh task on the next ring.
            contHilos = 0;
        }
    }


}
