/*
 * Stand-in for ksoap2's SoapObject (see org.ksoap2.SoapEnvelope): an element with named
 * properties in order. A property is a String (an element's text) or a nested SoapObject; an
 * element with neither text nor children reads as a SoapObject named "anyType".
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps properties as parallel name and value lists, where the real class wraps each one in a
 * typed PropertyInfo.
 */
public class SoapObject {
    private final String mNamespace;
    private final String mName;
    private final List<String> mPropertyNames = new ArrayList<String>();
    private final List<Object> mPropertyValues = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        mNamespace = namespace;
        mName = name;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getName() {
        return mName;
    }

    public SoapObject addProperty(String name, Object value) {
        mPropertyNames.add(name);
        mPropertyValues.add(value);
        return this;
    }

    public int getPropertyCount() {
        return mPropertyValues.size();
    }

    public String getPropertyName(int index) {
        return mPropertyNames.get(index);
    }

    public Object getProperty(int index) {
        return mPropertyValues.get(index);
    }

    public Object getProperty(String name) {
        int index = mPropertyNames.indexOf(name);
        if (index == -1) {
            throw new RuntimeException("illegal property: " + name);
        }
        return mPropertyValues.get(index);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(mName).append('{');
        for (int i = 0; i < mPropertyValues.size(); i++) {
            text.append(mPropertyNames.get(i)).append('=').append(mPropertyValues.get(i)).append("; ");
        }
        return text.append('}').toString();
    }
}
