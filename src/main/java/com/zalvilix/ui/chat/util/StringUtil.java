/*
 * Small string helpers: cutting a string to a number of characters, and turning a byte count into
 * a readable size.
 */
package com.zalvilix.ui.chat.util;

public class StringUtil {

    /**
     * A null str is returned as null; a negative count on a non-null str makes substring throw.
     */
    public static String getSubString(String str,int count){
        if(str != null){
            if(str.length() <= count){
                return  str;
            }else{
                return str.substring(0,count);
            }
        }
        return str;
    }
	
	/**
	 * Each unit is 1024 times the one before it, and the single decimal is truncated, not rounded:
	 * 1536 gives 1.5KB, and 1048575 gives 1023.9KB. A negative size stays below 1 KB and prints as
	 * bytes.
	 */
	public static String FromSizeToStr(long Size)
    {
        String SizeStr = null;
        double SizeFloat = Size;
        double KSize = SizeFloat/1024;
        double MSize = KSize/1024;
        double GSize = MSize/1024;
        if(KSize < 1)
        {
            SizeStr =  String.format("%dByte",Size);
        }
        else if(MSize < 1)
        {
            long iInt = (long)KSize;
            long iFloat = (long)((KSize-iInt)*10);
            SizeStr =  String.format("%d.%01dKB",iInt,iFloat);
        }
        else if(GSize < 1){
            long iInt = (long)MSize;
            long iFloat = (long)((MSize-iInt)*10);
            SizeStr =  String.format("%d.%01dMB",iInt,iFloat);
        }
        else
        {
            long iInt = (long)GSize;
            long iFloat = (long)((GSize-iInt)*10);
            SizeStr =  String.format("%d.%01dGB",iInt,iFloat);
        }
        // Applied after formatting, so 0 becomes "unknow" instead of "0Byte".
        if(Size == 0){
            SizeStr =  "unknow";
        }
        return SizeStr;
    }
}
