/*
 * A map from parameter key to value object, used to capture and restore the values of a Parameters
 * collection. setParameter copies a parameter's current value in, or removes the key when that
 * value is null. The typed getters cast the stored object and fall back to the default only when
 * the key is missing or maps to null; a value of another type throws ClassCastException. Both
 * serialized forms write the whole map and read it back as a HashMap.
 */
package com.norbetra.android.elixir.widgets.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;

import java.util.HashMap;
import java.util.Map;

public class ParameterValues implements Parcelable, Stringizable
{
    public static final Parcelable.Creator<ParameterValues> CREATOR = new Parcelable.Creator<ParameterValues>()
    {
        public ParameterValues createFromParcel(Parcel in)
        {
            return new ParameterValues(in);
        }

        public ParameterValues[] newArray(int size)
        {
            return new ParameterValues[size];
        }
    };

    public static final Stringizable.Creator<ParameterValues> SCREATOR = new Stringizable.Creator<ParameterValues>()
    {
        public ParameterValues createFromReader(StringizableReader in)
        {
            return new ParameterValues(in);
        }

        public ParameterValues[] newArray(int size)
        {
            return new ParameterValues[size];
        }
    };

    /**
     * Starts empty and is replaced outright by the deserializing constructors and the Map
     * constructor.
     */
    protected Map<String, Object> parameterValues = new HashMap<String, Object>();

    protected ParameterValues(Parcel in)
    {
        parameterValues = in.readHashMap(ParameterValues.class.getClassLoader());
    }

    protected ParameterValues(StringizableReader in)
    {
        parameterValues = in.readHashMap(ParameterValues.class.getClassLoader());
    }

    public ParameterValues()
    {
    }

    public ParameterValues(Parameters parameters)
    {
        setParameters(parameters);
    }

    public ParameterValues(Map<String, Object> parameterValues)
    {
        // Keeps the given map itself, so later changes made by the caller show up here and the
        // other way round.
        this.parameterValues = parameterValues;
    }

    public boolean isEmpty()
    {
        return parameterValues.isEmpty();
    }

    public boolean hasParameter(String key)
    {
        return parameterValues.containsKey(key);
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, Object> getParameterValues()
    {
        return parameterValues;
    }

    /**
     * Unchecked cast, so a wrong T fails only where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public <T> T getParameter(String key)
    {
        return (T) parameterValues.get(key);
    }

    public String getStringParameter(String key, String def)
    {
        String value = (String) parameterValues.get(key);
        if (value == null)
            value = def;
        return value;
    }

    public boolean getBooleanParameter(String key, boolean def)
    {
        Boolean value = (Boolean) parameterValues.get(key);
        // Unboxes the stored Boolean, or returns def when the key is absent.
        return (value != null ? value : def);
    }

    public Integer getIntParameter(String key, Integer def)
    {
        Integer value = (Integer) parameterValues.get(key);
        if (value == null)
            value = def;
        return value;
    }

    /**
     * Updates only the keys of the given parameters. Other entries already in the map are left as
     * they are.
     */
    public void setParameters(Parameters parameters)
    {
        for (Parameter<?> parameter : parameters)
            setParameter(parameter);
    }

    /**
     * Example: a NumberParameter with key "size" and value 5 puts "size" mapped to 5, while a
     * ListParameter with a null value removes its key.
     */
    public void setParameter(Parameter<?> parameter)
    {
        Object value = parameter.getValue();
        if (value != null)
            parameterValues.put(parameter.getKey(), value);
        else
            parameterValues.remove(parameter.getKey());
    }

    public void removeParameter(String key)
    {
        parameterValues.remove(key);
    }

    public String toString()
    {
        return parameterValues.toString();
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeMap(parameterValues);
    }

    public void writeToWriter(StringizableWriter dest)
    {
        dest.writeMap(parameterValues);
    }

}
