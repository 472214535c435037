/*
 * Converts between objects and flat JSON objects by reflection over a class's public fields.
 * toJson writes each non-null field as its toString text. toObject reads fields back with a branch
 * per field type, so values toJson wrote can be parsed back for the handled types. Both methods
 * catch every exception, print it and return null.
 */
package com.zalbefen.sdk.util;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class JsonUtil {
    public static String toJson(Class type,Object data){
        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // getFields returns public fields only, inherited ones included. If data is not an
            // instance of type, field.get throws and the result is null.
            Field[] fields=type.getFields();
            for (Field field : fields) {
                Object val = field.get(data);
                if (val == null)
                    continue;
                // Every value is stored as a string, so int 5 is written as "5".
                jsonObject.put(field.getName(), val.toString());
            }
            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * type needs an accessible no-arg constructor for newInstance. JSON keys with no matching
     * field are skipped. Fields whose type has no branch below, such as primitive boolean or
     * double, keep their defaults. Any failure returns null, never a partly filled object.
     */
    public static  Object toObject(Class type,String json){
        Object data = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            data=type.newInstance();
            Field[] fields=type.getFields();
            for (Field field : fields) {
                if (!jsonObject.has(field.getName()))
                    continue;
                String name=field.getName();
                if(field.getType()==int.class){
                    field.set(data,jsonObject.getInt(name));
                }
                else if(field.getType()==Boolean.class){
                    field.set(data,jsonObject.getBoolean(name));
                }
                else if(field.getType()==float.class){
                    field.set(data,(float) jsonObject.getDouble(name));
                }
                else if(field.getType()==Long.class){
                    field.set(data,jsonObject.getLong(name));
                }
                else if(field.getType()==long.class){
                    field.set(data,jsonObject.getLong(name));
                }
                else if(field.getType()==String.class){
                    field.set(data,jsonObject.getString(name));
                }
                else if(field.getType()==Integer.class){
                    // Integer and Float are parsed from the string form, so "3.5" for an Integer
                    // field throws and the whole result becomes null.
                    field.set(data,Integer.valueOf(jsonObject.getString(name)));
                }
                else if(field.getType()==Float.class){
                    field.set(data,Float.valueOf(jsonObject.getString(name)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }
}
