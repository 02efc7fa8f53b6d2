/*
 * Holds one GraphicPrint statically and hands out its drawers by type name. initGraphic must run
 * first; before that, getGraphicObject returns null for an empty name and throws
 * NullPointerException for a known one. An unknown name returns null.
 */
package com.galnotra.printlib.printcontentorganizer.graphic;

public class GraphicAdapter {
    private static GraphicPrint graphic;

    public static void initGraphic(int iWidth,int iHeight){
        graphic = GraphicPrint.getInstance(iWidth,iHeight);
    }

    public static Object getGraphicObject(String strPrintType){
        if(strPrintType == null || strPrintType.isEmpty()){
            return graphic;
        }else if(strPrintType.equalsIgnoreCase("text")){
            return graphic.getTextGraphic();
        }else if(strPrintType.equalsIgnoreCase("shape_dialog")){
            return graphic.getShapeGraphic();
        }else if(strPrintType.equalsIgnoreCase("picture")){
            return graphic.getBmpGraphic();
        }else if(strPrintType.equalsIgnoreCase("barcode")){
            return graphic.getBarcodeGraphic();
        }
        return null;
    }
}
