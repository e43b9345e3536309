/*
 * Turns a possibly null BigDecimal into text, returning an empty string for null.
 */
package com.eldenex.productorstoragespi.util;

import java.math.BigDecimal;

public class AseguradosUtil {
    public static String getMapBigDecimalToString(BigDecimal value){
        String valueString="";
        if (value != null)
            valueString = value.toString();
        return valueString;
    
    }
}
