/*
 * Stand-in for the ksoap2 library (org.ksoap2), which no package registry here serves: a small
 * SOAP 1.1 client with only the members the app calls. Own code, written from the app's callers.
 */
package org.ksoap2;

/**
 * Carries bodyOut and bodyIn only; here HttpTransportSE does the XML work.
 */
public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The request: a SoapObject whose name is the method and whose properties are its parameters. */
    public Object bodyOut;
    /** The response element (the MethodResponse) as read by the transport. */
    public Object bodyIn;
    public String encodingStyle;
    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
