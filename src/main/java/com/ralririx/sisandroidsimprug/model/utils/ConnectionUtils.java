/*
 * Sends SOAP 1.1 calls through ksoap2 to a base service path chosen by the session's dummy flag
 * plus a relative path. When the server answers with an HTML page, the call is retried until a
 * deadline passes. Any other failure is rethrown at once, and the deadline ends in a
 * TimeoutException. execute is serialized by both the class monitor and mConnLock.
 * resetConnections takes neither lock and tears down the shared transport from another thread. The
 * class also gives the network check the task worker waits on and the emulator test used for
 * device IDs.
 */
package com.ralririx.sisandroidsimprug.model.utils;

import android.net.NetworkInfo;
import android.os.Build;

import com.ralririx.sisandroidsimprug.app.SISAndroidSimprug;
import com.ralririx.sisandroidsimprug.app.config.AppConfig;
import com.ralririx.sisandroidsimprug.app.config.MessageConfig;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpConnection;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * This class contains all the methods to perform a SOAP web service call, including checking for
 * the mobile network's state.
 */
public class ConnectionUtils {
    
    // region Tags
    
    /**
     * Class tag for logging.
     */
    private static final String TAG = "ConnectionUtils";
    
    // endregion
    
    // region Constants
    
    /**
     * Marker string for the HTML/HTTP error.
     */
    private static final String HTML_START_TAG = "<!DOCTYPE HTML";
    
    // endregion

    // region Members
    
    private static HttpConnection mHttpConn;
    
    /**
     * The transport of the latest execute call, kept so resetConnections can reset it.
     */
    private static HttpTransportSE mTransport;
    
    /**
     * Held for the whole call, in addition to the class monitor.
     */
    private static Object mConnLock = new Object();
    
    // endregion
    
    // region Public methods
    
    /**
     * Executes the SOAP request against the specified web service URL.
     * @param soapAction string for the SOAP action to be invoked.
     * @param rpc object for the initialized SOAP object.
     * @param webServiceUrl url string pointing to the specific web service URL.
     * @return object containing the response from the server.
     * @throws ConnectionClosedException when error occurs with SOAP or HTTP connection.
     * @throws TimeoutException when connection timed out.
     * @throws Exception when runtime error occurs on the current execution.
     */
    public synchronized static Object execute(String soapAction, SoapObject rpc, String webServiceUrl) 
        throws ConnectionClosedException, TimeoutException, Exception {
        
        // Uses the application-wide default timeout from AppConfig, in milliseconds, as the
        // deadline arithmetic below needs.
        return execute(soapAction, rpc, webServiceUrl, AppConfig.DEVICE_CONNECTION_TIMEOUT);
    }

    /**
     * Executes the SOAP request against the specified web service URL.
     * @param soapAction string for the SOAP action to be invoked.
     * @param rpc object for the initialized SOAP object.
     * @param webServiceUrl url string pointing to the specific web service URL.
     * @param timeOut the maximum duration of the call until it is completely timed out.
     * @return object containing the response from the server.
     * @throws ConnectionClosedException when error occurs with SOAP or HTTP connection.
     * @throws TimeoutException when connection timed out.
     * @throws Exception when runtime error occurs on the current execution.
     */
    public synchronized static Object execute(String soapAction, SoapObject rpc, String webServiceUrl, 
        long timeOut) throws ConnectionClosedException, TimeoutException, Exception {
        
        synchronized (mConnLock) {
            
            // Check first for availability
            if (!ConnectionUtils.isNetworkAvailable()) {
                // Fails before any envelope or transport is built, with a message from
                // MessageConfig.
                throw new Exception(MessageConfig.INSUFFICIENT_NETWORK_COVERAGE);
            }
            
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.bodyOut    = rpc;
            // Sets ksoap2's .NET compatibility mode for how the request body is written.
            envelope.dotNet     = true;
            envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
            
            // The relative path is appended with no separator, so it must not start with a slash.
            String serviceUrl = (SessionPersistence.getInstance().isDummy() ? 
                "http://mobile.school.example/mobileservicedummy/" : "http://mobile.school.example/mobileservice/") + webServiceUrl;
            // This call keeps its own reference, so resetConnections may clear the shared one
            // while the call runs or retries.
            HttpTransportSE transport = new HttpTransportSE(serviceUrl);
            mTransport = transport;
            
            // Switch on debugging to see the envelope 
            transport.debug = true;
            LoggerPersistence loggerPersistence = LoggerPersistence.getInstance();
            
            // The deadline is computed once, and a failing attempt's own duration counts against
            // it. With a 30000 ms timeout and attempts that each fail after 10000 ms, about three
            // attempts run. An attempt started just before the deadline can run past it.
            long endTime = System.currentTimeMillis() + timeOut;
            

            loggerPersistence.addLog(TAG, LoggerPersistence.INFO, "Calling " + soapAction + ".");
            
            // Repeat the calling until the maximum timeout is reached
            while (System.currentTimeMillis() < endTime) {
                try {
                    /*
                     * Calls the web service using the specified service URL.
                     */
                    transport.call(soapAction, envelope);
                    
                    loggerPersistence.addLog(TAG, LoggerPersistence.INFO, soapAction + " is called successfully.");

                    /*
                     * Execution was successful, fetch the response.
                     */
                    return envelope.getResponse();
                } catch (ConnectionClosedException ex) {
                    // A closed connection is rethrown without retry or log entry.
                    throw ex;
                } catch (Exception ex) {

                    // responseDump holds the raw reply because debug was switched on for this
                    // transport.
                    String errorMsg = transport.responseDump;
                    
                    // Only a reply starting with the HTML marker counts as retryable, and the
                    // retry follows immediately with no pause. A null dump or any other reply is
                    // logged and rethrown.
                    if (errorMsg != null &&
                        errorMsg.startsWith(HTML_START_TAG)) {
                        loggerPersistence.addLog(TAG, LoggerPersistence.ERROR, 
                            "The service provider has timed out. Retrying to call to " + soapAction + ".");
                    } else {
                        loggerPersistence.addLog(TAG, LoggerPersistence.ERROR, 
                            "An error occurred while calling the web service." + "\n" + errorMsg);
                        throw ex;
                    }
                }
            }
            
            /*
             * The maximum timeout was reached without a successful call.
             */
            loggerPersistence.addLog(TAG, LoggerPersistence.ERROR, "Connection timed out while calling " + soapAction + ".");
            // Reached only when every attempt got an HTML reply until the deadline passed.
            throw new TimeoutException(MessageConfig.CONNECTION_TIMEOUT);
        }
    }
    
    /**
     * Resets all connection objects.
     */
    public static void resetConnections() {
        
        // Nulling after reset keeps a second call from resetting the same transport again.
        if (mTransport != null) {
            mTransport.reset();
            mTransport = null;
        }
        
        if (mHttpConn != null) {
            try {
                
                // A failed close is logged and ignored; the field is cleared either way.
                mHttpConn.close();
            } catch (IOException ex) {
                LoggerPersistence.getInstance().addLog(TAG, LoggerPersistence.ERROR,
                    (ex.getMessage() != null ? ex.getMessage() : ex.toString()));
            }
            
            mHttpConn = null;
        }
    }

    /**
     * Checks whether there is an active, connected network.
     * @return true when a network is connected, false otherwise.
     */
    public static boolean isNetworkAvailable() {

        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // unavailable.
        NetworkInfo networkInfo = SISAndroidSimprug.getConnectivityService().getActiveNetworkInfo();
        
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Checks whether the current device is an emulator or not based on the Build specs of the current
     * android device.
     * @return true if the current device is an emulator, false otherwise.
     */
    public final static boolean isEmulator() {
        boolean isEmulator = false;

        // Any one of the four build values is enough. A real device whose board reads "unknown" is
        // also reported as an emulator.
        if (Build.PRODUCT.endsWith("sdk") || Build.MODEL.endsWith("sdk")
            || Build.FINGERPRINT.startsWith("generic") || Build.BOARD.equalsIgnoreCase("unknown")) {
            isEmulator = true;
        }
            
        return isEmulator;
    }

    // endregion
}
