/*
 * Flashes the camera torch while the phone rings, unless a stored setting turns it off or the
 * current time falls inside a configured night window. The first broadcast registers a call-state
 * listener; each state change re-reads the settings, starts a background task on ringing and stops
 * it when the state leaves ringing. The task opens the camera, then alternates publishProgress(1)
 * and publishProgress(2) so the torch is switched on and off on the main thread, sleeping between
 * the two. The listener and the task share this receiver's fields: the camera, the loop flags
 * vivo, control and vivoExterior, and the task counter contHilos.
 */
package destiny.flashonCALLandsms.receptor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IncomingCall extends BroadcastReceiver
{	
	/**
	 * The listener reads preferences through the context stored by the broadcast that registered
	 * it.
	 */
	Context context;
	/**
	 * Open from onPreExecute until a release path runs; each path stops preview, releases and sets
	 * it to null, so the null check lets several paths run in turn without a second release.
	 */
	Camera camara;
	Camera.Parameters parametrosCamara;
	HiloFlash hilo;
	SharedPreferences configuracionLlamadas;
	
	boolean modoNoche;
	String horaFrom;
	String horaTo;
	String minutosFrom;
	String minutosTo;
	
	
	int cont = 0;				// CUENTA LOS CAMBIOS DE ESTADO DESDE EL ULTIMO FIN DE LLAMADA
	/**
	 * Loop flag of the running task; cleared by endingCall, onCancelled, onPostExecute, a failed
	 * camera open, or by copying vivoExterior inside the loop.
	 */
	boolean vivo = true;
	/**
	 * Gates the on/off cycle in the loop; incommingCall sets it and endingCall clears it.
	 */
	boolean control = true;
	/**
	 * Only 0 or 1: incommingCall starts a task only at 0, and endingCall, onCancelled and
	 * onPostExecute reset it so the next ring can start a new one.
	 */
	int contHilos = 0;	
	/**
	 * Static, so it is read the same whichever instance runs; endingCall clears it and the loop
	 * copies that into vivo.
	 */
	static boolean vivoExterior;
	/**
	 * Extra milliseconds added to each 500 ms on and off phase.
	 */
	int tiempoFlash;
	/** The one listener of the process; every later broadcast finds it registered. */
	static PhoneStateListener escucha;
	
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	this.context = context;
        // handle incoming phone calls...
        if (escucha != null) return;
        MyPhoneStateListener phoneListener = new MyPhoneStateListener();
        // The first broadcast registers the listener, and that listener reads and writes this
        // receiver's fields from then on.
        escucha = phoneListener;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);                   
    }
	// FIN DE onReceive
    
    
    class MyPhoneStateListener extends PhoneStateListener
    {
 
        @Override	// MANEJO DE LOS ESTADOS DE LA LLAMADA 
        public void onCallStateChanged(int state, String incomingNumber)
        {        	
        	Log.e("SERVICIO", "ESTADO --> "+state);
        	// Settings are re-read on every state change, so a change saved elsewhere applies from
        	// the next event.
        	configuracionLlamadas = context.getSharedPreferences("configuracionLlamadas", Context.MODE_PRIVATE);
        	
        	tiempoFlash = configuracionLlamadas.getInt("tiempoFlash", 0);
        	
        	// MODO NOCHE
        	modoNoche = configuracionLlamadas.getBoolean("modoNoche",false);
        	// With all four defaults the night window runs from 23:00 to 8:00.
        	horaFrom = configuracionLlamadas.getString("horaFrom","23");
        	minutosFrom = configuracionLlamadas.getString("minutosFrom","00");
    		horaTo = configuracionLlamadas.getString("horaTo","8");
    		minutosTo = configuracionLlamadas.getString("minutosTo","00");
   
        	// While inside the window no event is handled at all, including the end of a call, and
        	// cont is not counted.
        	if(!modoNoche())	// SI NO ME ENCUENTRO EN MODO NOCHE
        	{
        		cont = cont+1;
        		if(configuracionLlamadas.getBoolean("llamadas",false))
        		{
        			if(state == TelephonyManager.CALL_STATE_RINGING) 			// ESTAN LLAMANDO
                    {                
                    	Log.e("SERVICIO", "LLAMADA ENTRANTE");
                    	
                    	// Example: idle then ringing gives cont 1 and the task starts; a second
                    	// ringing event with no idle between gives cont 2 and starts nothing.
                    	if(cont <= 1)
                    	{
                    		incommingCall(); 
                    	}                    	                    	                                        
                    } 
                    else     	// LLAMADA ATENDIDA O TERMINADA
                    {                        
                    	// An outgoing call reaching off-hook also has cont 1 here, so endingCall
                    	// runs with no task started.
                    	if(cont > 0)
                    	{
                    		endingCall();												// CIERRO EL HILO INMEDIATAMENTE
                    		cont = 0;
                    	}
                    	Log.e("SERVICIO", "LLAMADA ATENDIDA O PERDIDA");
      
                    	try
                    	{               	
                        	// endingCall has usually released the camera already; the null check
                        	// then makes this a no-op.
                        	if (camara != null)    				// CIERRO LA INSTANCIA DE LA CAMARA (SI ES QUE HAY)
                        	{
                            	camara.stopPreview();
                            	camara.release();
                            	camara = null;   
                            }     
                        }
                        catch (Exception e)
                        {
                        	Log.e("SERVICIO", "NO ES POSIBLE VOLVER A CERRAR LA CAMARA");
                         
                        }	                        
                    } 
        		}
        	}	// FIN DE --> SI NO ME ENCUENTRO EN MODO NOCHE
        }    // FIN DE onCallStateChanged
        
        
        private void incommingCall()
        {  
        	if(contHilos == 0)		// MIENTRAS NO HAYA EL FLASH PARA, NO INICIO OTRO (EL PRIMIMERO QUE INVOCO, QUE NO ESTE YA EXECUTE)
        	{  
        		contHilos = contHilos+1;
            	control = true;       // LA LLAMADA ESTA EN ESPERA, SE PUDE ENCENDER EL FLASH
            	Log.e("LLAMADA", "LLAMADA DETECTADA - EL TELEFONO SUENA");
            	Log.e("SERVICIO", "CREO EL HILO "+contHilos);
            	vivo = true;
            	vivoExterior = true;
            	hilo = new HiloFlash();
            	hilo.execute();
        	}
        }	// FIN DE incommingCall   
        

        private void endingCall()
        {
        	Log.e("LLAMADA", "LLAMADA ATENDIDA POR EL USUARIO - EL TELEFONO NO SUENA");
            Log.e("SERVICIO", "MATO EL HILO");
            vivo = false;
            contHilos = 0;
            control = false;
            vivoExterior = false;
            try
            {
            	// When no task was started hilo is null, the call throws NullPointerException and
            	// the catch below logs it.
            	hilo.cancel(true);
            	hilo = null;
            }
            catch (Exception e)
            {
            	Log.e("SERVICIO", "EL HILO YA ESTABA CERRADO CORRECTAMENTE");
            }
    		
    		try
        	{               	
            	if (camara != null)    				// CIERRO LA INSTANCIA DE LA CAMARA (SI ES QUE HAY)
            	{
                	camara.stopPreview();
                	camara.release();
                	camara = null;   
                }     
            }
            catch (Exception e)
            {
            	Log.e("SERVICIO", "NO ES POSIBLE VOLVER A CERRAR LA CAMARA");
             
            }	  
        }	// FIN DE endingCall
        
  
    }		// FIN DE myPhoneListener
    
    
    /**
     * Returns true when night mode is on and now lies strictly between the start and end times, so
     * flashing is suppressed.
     */
    private boolean modoNoche()
    {
    	boolean apago = false;
    	if(modoNoche)
    	{
    		int inicioHora = Integer.parseInt(horaFrom);
    		int inicioMinutos = Integer.parseInt(minutosFrom);
    		
    		int finHora = Integer.parseInt(horaTo);
    		int finMinutos = Integer.parseInt(minutosTo);
    		
    		Date horaInicio = null, horaFin = null, horaActual = null;
    		try
    		{
    			// Hours and minutes are rebuilt unpadded, for example "23:0", which the HH:mm
    			// parse accepts; all three Dates land on the same epoch day, so compareTo orders
    			// times of day only.
    			horaInicio = new SimpleDateFormat("HH:mm").parse(inicioHora+":"+inicioMinutos);
    			Log.e("modoNOCHE","horaInicio --> "+horaInicio);
    			horaFin =  new SimpleDateFormat("HH:mm").parse(finHora+":"+finMinutos);
    			Log.e("modoNOCHE","horaFin --> "+horaFin);
    			// Formatting then parsing the current time drops its date, so it compares against
    			// the other two.
    			horaActual =  new SimpleDateFormat("HH:mm").parse(new SimpleDateFormat("HH:mm").format(new Date()));
    			Log.e("modoNOCHE","horaActual --> "+horaActual);
    			
    		}
    		catch (ParseException e)
    		{
    			e.printStackTrace();
    		}   		   		
    		// Any ParseException leaves horaActual null, which counts as inside the window.
    		if(horaActual == null)
    		{
    			apago = true;
    		}
    		else if(horaInicio.compareTo(horaFin) > 0)	// EL INTERVALO PASA LA MEDIANOCHE
    		{
    			// Example window 23:00 to 8:00: at 02:00 the time is before the end, so true; at
    			// 12:00 it is neither after the start nor before the end, so false.
    			apago = (horaActual.compareTo(horaInicio) > 0) || (horaActual.compareTo(horaFin) < 0);
    		}
    		else if( (horaActual.compareTo(horaInicio) > 0) &&  (horaActual.compareTo(horaFin) < 0))
    		{
    			// Example window 13:00 to 15:00: 14:00 gives true; exactly 13:00 gives false
    			// because both bounds are exclusive, and equal start and end never match.
    			apago = true;
    		}
    	}   	
    	return apago;
    }
    
    
    
    
    /**
     * Blinks the torch in the background until vivo turns false; camera calls happen in
     * onPreExecute and onProgressUpdate, and onCancelled or onPostExecute release the camera,
     * depending on how the task stops.
     */
    private class HiloFlash extends AsyncTask<Void, Integer, Boolean>
	{
    	boolean enciendoFlash = false;
    	/**
    	 * The task's own counter, separate from the receiver's cont; it grows by 500 each phase
    	 * whatever tiempoFlash is.
    	 */
    	int cont = 0;

    	
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			try
    		{   			   			   			
    			// A camera left open by an earlier task is released first so Camera.open can
    			// succeed.
    			if (camara != null)
    			{
                	camara.stopPreview();
                	camara.release();
                	camara = null;
            	}
            	camara = Camera.open();    	
    			parametrosCamara = camara.getParameters();
    			camara.startPreview();    			
    		}
            catch (Exception e)
            {
            	Log.e("SERVICIO", "FALLA EL FLASH");
            	// With vivo false the loop never runs, doInBackground returns at once and
            	// onPostExecute releases the camera.
            	vivo = false;
            	
            	
            }
		}
		
		@Override
		protected Boolean doInBackground(Void... params)
		{
			while(vivo)
            {
            	// enciendoFlash is false again by the end of each pass, so each pass with control
            	// set runs one full on-then-off cycle.
            	if (control==true && enciendoFlash==false)
            	{
            		enciendoFlash = true;
            		// The while just checked vivo, so this else branch is reached only if another
            		// thread cleared it in between.
            		if(vivo)
	            	{
	            		publishProgress(1);     // ENCIENDO EL FLASH	            		
	            	}
	            	else
	            	{
	            		publishProgress(2);     // APAGO EL FLASH	            		
	            	}	            	
	            	try
	        		{	        			          				
	        			// Example: tiempoFlash 300 keeps the torch on 800 ms, then off 800 ms, a
	        			// 1600 ms cycle; the default 0 gives 500 and 500.
	        			Thread.sleep(tiempoFlash+500);
	        		}
	        		catch (Exception e)
	        		{   	        		      		
	        			e.printStackTrace();
	        		}
	            	cont = cont + 500;	
	            	
            		enciendoFlash = false;	            	
	            	// The else branch here covers a loop stopped during the sleep above, for
	            	// example by endingCall.
	            	if(vivo)
	            	{
	            		publishProgress(2);     // APAGO EL FLASH
	            		
	            	}
	            	else
	            	{
	            		publishProgress(1);     // ENCIENDO EL FLASH
	            		
	            	}            	            	            	          	
	            	try
	        		{
	        			Thread.sleep(tiempoFlash+500);
	        		}
	        		catch (Exception e)
	        		{   	        		      		
	        			e.printStackTrace();
	        		}            	
	            	cont = cont + 500;        	
            	}
            	// endingCall clears vivoExterior as well as vivo; copying it here ends the loop on
            	// its next check.
            	if(vivoExterior==false)
            	{
            		vivo = false;
            	}
            }
			return true;
		}
		
		@Override
		protected void onProgressUpdate(Integer... value)
		{
			// 1 turns the torch on and 2 turns it off; the parameters are fetched afresh each time
			// before the flash mode is changed.
			switch (value[0])
			{
			case 1:				// ENCIENDO EL FLASH				                				
				try
		        {
						Log.e("SERVICIO", "ENCIENDO EL FLASH");
	        			parametrosCamara = camara.getParameters();        			
						parametrosCamara.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);                	
		            	camara.setParameters(parametrosCamara);
		        }
				catch (Exception e)
		        {
		        	Log.e("SERVICIO", "ERROR CON LOS PARAMETROS FLASH ENCENDIDO");
		        }
				break;
			case 2:
				try			// APAGO EL FLASH				
					{
					Log.e("SERVICIO", "APAGO EL FLASH");
					parametrosCamara = camara.getParameters();                
	            	parametrosCamara.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);    	            	
	            	camara.setParameters(parametrosCamara);            	
	            	}
				
				catch (Exception e)
		        {
		        	Log.e("SERVICIO", "ERROR CON LOS PARAMETROS FLASH APAGADO");
		        }
				break;
			}
		}
		
		
		/**
		 * Runs after cancel(true) from endingCall in place of onPostExecute, so it repeats the
		 * camera release and the contHilos reset.
		 */
		@Override
		protected void onCancelled()
		{
			vivo = false;
			contHilos = 0;
			try
        	{               	
            	if (camara != null)    				// CIERRO LA INSTANCIA DE LA CAMARA (SI ES QUE HAY)
            	{
                	camara.stopPreview();
                	camara.release();
                	camara = null;   
                }     
            }
            catch (Exception e)
            {
            	Log.e("SERVICIO", "HILO CANCELADO");
             
            }
		}
		
		/**
		 * Runs when the loop ends without a cancel, such as after a failed camera open.
		 */
		@Override
		protected void onPostExecute(Boolean result)
		{
			Log.e("SERVICIO", "HILO HA TERMINADO - APAGO EL FLASH");
			
			try
        	{               	
            	if (camara != null)    				// CIERRO LA INSTANCIA DE LA CAMARA (SI ES QUE HAY)
            	{
                	camara.stopPreview();
                	camara.release();
                	camara = null;   
                }     
            }
            catch (Exception e)
            {
            	Log.e("SERVICIO", "NO ES POSIBLE VOLVER A CERRAR LA CAMARA");
             
            }	
			vivo = false;
			contHilos = 0;
		}
		
		
	}	// FIN DEL HILO
    
    
}
