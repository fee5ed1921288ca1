/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (see org.ksoap2.SoapEnvelope).
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * Ignores dotNet, and getResponse returns just the first child where ksoap2 returns all of
 * several.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * The first child of the response element (the MethodResult), or null when the response
     * element has none.
     */
    public Object getResponse() {
        SoapObject response = (SoapObject) bodyIn;
        return response == null || response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }
}
