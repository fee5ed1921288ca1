/*
 * Stand-in for ksoap2's HttpTransportSE (see org.ksoap2.SoapEnvelope): posts the envelope's
 * bodyOut as a SOAP 1.1 request and reads the response element into envelope.bodyIn.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds the request text by hand and parses the reply with the JDK DOM parser, instead of using
 * ksoap2's XML pull serializer.
 */
public class HttpTransportSE {
    private final String mUrl;
    private HttpURLConnection mConnection;

    public boolean debug;
    public String responseDump;

    public HttpTransportSE(String url) {
        mUrl = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws Exception {
        // Each property goes out as one element holding its value's escaped toString(), so a
        // nested object is not written as child elements.
        byte[] request = toXml((SoapObject) envelope.bodyOut).getBytes("UTF-8");
        responseDump = null;
        mConnection = (HttpURLConnection) new URL(mUrl).openConnection();
        try {
            mConnection.setDoOutput(true);
            mConnection.setRequestMethod("POST");
            mConnection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            mConnection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            OutputStream out = mConnection.getOutputStream();
            out.write(request);
            out.close();

            int status = mConnection.getResponseCode();
            InputStream in = status < 400 ? mConnection.getInputStream() : mConnection.getErrorStream();
            byte[] response = new byte[0];
            if (in != null) {
                try (InputStream body = in) {
                    response = body.readAllBytes();
                }
            }
            if (debug) {
                responseDump = new String(response, "UTF-8");
            }
            // Any status but 200, including a 500 that carries a SOAP fault, ends here as a plain
            // IOException; ksoap2 parses that fault and throws SoapFault.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            envelope.bodyIn = readResponse(response);
        } finally {
            mConnection.disconnect();
            mConnection = null;
        }
    }

    public void reset() {
        if (mConnection != null) {
            mConnection.disconnect();
        }
    }

    private static String toXml(SoapObject method) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(SoapEnvelope.ENV).append("\"><soap:Body>")
                .append('<').append(method.getName()).append(" xmlns=\"").append(method.getNamespace()).append("\">");
        for (int i = 0; i < method.getPropertyCount(); i++) {
            String name = method.getPropertyName(i);
            Object value = method.getProperty(i);
            xml.append('<').append(name).append('>').append(escape(value == null ? "" : value.toString()))
                    .append("</").append(name).append('>');
        }
        return xml.append("</").append(method.getName()).append("></soap:Body></soap:Envelope>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static SoapObject readResponse(byte[] response) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(response)).getDocumentElement();
        Element body = firstChildElement(envelope);
        Element methodResponse = body == null ? null : firstChildElement(body);
        if (methodResponse == null) {
            throw new IOException("No response element in the SOAP body");
        }
        if ("Fault".equals(methodResponse.getLocalName())) {
            throw new IOException("SOAP fault: " + methodResponse.getTextContent().trim());
        }
        return (SoapObject) read(methodResponse, true);
    }

    /** An element with child elements, or the response itself, becomes a SoapObject; else its text. */
    private static Object read(Element element, boolean asObject) {
        SoapObject object = null;
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                if (object == null) {
                    object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
                }
                object.addProperty(child.getLocalName(), read((Element) child, false));
            }
        }
        if (object != null) {
            return object;
        }
        String text = element.getTextContent();
        if (asObject || text.length() == 0) {
            return new SoapObject(element.getNamespaceURI(), asObject ? element.getLocalName() : "anyType");
        }
        // Leaf text comes back as a String where ksoap2 gives a SoapPrimitive, so only callers
        // that use toString() see the same text.
        return text;
    }

    private static Element firstChildElement(Element parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        return null;
    }
}
