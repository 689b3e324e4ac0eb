/*
 * Reflection helpers that list the fields of a class and find the element type of its collection
 * fields. getAllFields walks up the superclass chain, merges inherited fields ahead of declared
 * ones, then drops fields whose name contains a marker string. getElementType picks which generic
 * argument to inspect, the value type of a Map or the element type of a List. resolveTypeArgument
 * turns that argument into a Class, either by a direct cast or by cutting a class name out of its
 * text form and loading it.
 */
package com.huawei.updatesdk.strings;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.log.UpdateLog;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FieldReflector {

    private static final String EMPTY = "";

    public static Field[] getAllFields(Class clazz) {
        Field[] superTypeFields = null;
        // Recursion stops at a class whose getSuperclass is null, such as Object or an interface.
        if (clazz.getSuperclass() != null) {
            superTypeFields = getAllFields(clazz.getSuperclass());
        }

        Field[] allFields = clazz.getDeclaredFields();
        if (superTypeFields != null && superTypeFields.length > 0) {
            allFields = new Field[superTypeFields.length + allFields.length];
            System.arraycopy(superTypeFields, 0, allFields, 0, superTypeFields.length);
            // Ancestors' fields come first; the second getDeclaredFields call fills the rest,
            // sized as the total minus the inherited count.
            System.arraycopy(clazz.getDeclaredFields(), 0, allFields, superTypeFields.length, allFields.length - superTypeFields.length);
        }

        List<Field> tmpList = new ArrayList<Field>();
        for (Field field : allFields) {
            // skip fields whose name contains the marker
            if (field.getName().indexOf(StringDecoder._se_v1("").intern()) >= 0) {
                continue;
            }
            tmpList.add(field);
        }
        // A new array is built only when the filter removed something; otherwise the merged array
        // is returned as it is.
        if (tmpList.size() != allFields.length) {
            allFields = new Field[tmpList.size()];
            tmpList.toArray(allFields);
        }
        return allFields;
    }

    public static Class getElementType(Field field) {
        Class fieldType = null;
        // Map is tested first, so a type that is both a Map and a List uses argument 1; any other
        // field type gives null.
        if (Map.class.isAssignableFrom(field.getType())) {
            fieldType = resolveTypeArgument(field, 1); // map<k,v>
        } else if (List.class.isAssignableFrom(field.getType())) {
            fieldType = resolveTypeArgument(field, 0); // List<t>
        }
        return fieldType;
    }

    private static Class resolveTypeArgument(Field field, int index) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            Type[] typeArguments = ((ParameterizedType)type).getActualTypeArguments();
            // A raw or non-generic field, or one with too few arguments, yields null.
            if (typeArguments != null && typeArguments.length > index) {
                try {
                    if (typeArguments[index] instanceof Class) {
                        return (Class) typeArguments[index];
                    }
                    // A type argument that is itself parameterized is not a Class, so its name is
                    // cut out of the text form instead.
                    String typeStr = typeArguments[index].toString();
                    int start = typeStr.indexOf(StringDecoder._se_v1("").intern());
                    // A missing start marker means the name starts at 0, and a missing end marker
                    // means it runs to the end.
                    if (start < 0) {
                        start = 0;
                    }
                    int end = typeStr.indexOf(StringDecoder._se_v1("").intern());
                    if (end < 0) {
                        end = typeStr.length();
                    }
                    return Class.forName(typeStr.substring(start, end));
                } catch (ClassNotFoundException e) {
                    // A class that cannot be loaded is only logged, and null is returned.
                    UpdateLog.logInfo(EMPTY, StringDecoder._se_v1("").intern() + e.getMessage());
                }
            }
        }
        return null;
    }
}
